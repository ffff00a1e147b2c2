/*
 * Builds the edit screen's object graph. The builder takes the screen as its view and the app
 * component as a dependency, and inject fills the activity's fields.
 */
package com.dralania.mokeng.module.product.productCreate.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.product.productCreate.ProductEditActivity
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [ProductEditModule::class], dependencies = [AppComponent::class])
interface ProductEditComponent {
    fun inject(activity: ProductEditActivity)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun view(view: ProductEditContract.View): Builder

        // Must be supplied before build; Dagger's build throws when a dependency is missing.
        fun appComponent(appComponent: AppComponent): Builder

        fun build(): ProductEditComponent
    }
}
