/*
 * Graph for the publish screen. The view and the app component go into the builder before build,
 * and inject then fills the activity's fields.
 */
package com.dralania.mokeng.module.product.productCreate.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.product.productCreate.ProductNewActivity
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [ProductNewModule::class], dependencies = [AppComponent::class])
interface ProductNewComponent {
    fun inject(activity: ProductNewActivity)

    @Component.Builder
    interface Builder {
        // The passed view becomes the injectable ProductNewContract.View; Dagger rejects null
        // here.
        @BindsInstance
        fun view(view: ProductNewContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): ProductNewComponent
    }
}
