/*
 * Dagger component for the prototype detail screen at activity scope. It is built from the
 * screen's view, bound as an instance, plus the app component, and it injects ProductActivity from
 * both product modules.
 */
package com.dralania.mokeng.module.newversion.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.newversion.ProductActivity
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(dependencies = [AppComponent::class], modules = [ProductModule::class, ProductModule1::class])
interface ProductComponent {
    fun inject(activity: ProductActivity)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun view(view: ProductContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): ProductComponent
    }
}
