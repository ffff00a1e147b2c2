/*
 * Graph for the studio picker. Because it is activity-scoped, it keeps one instance of each scoped
 * binding, including ProductStudioModule's lists and adapters, for as long as the component lives.
 */
package com.dralania.mokeng.module.product.productCreate.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.product.productCreate.ProductStudioActivity

import dagger.BindsInstance
import dagger.Component

/**
 * @Description: 选择工作室
 */
@ActivityScope
@Component(modules = [ProductStudioModule::class], dependencies = [AppComponent::class])
interface ProductStudioComponent {
    fun inject(activity: ProductStudioActivity)

    @Component.Builder
    interface Builder {
        // The view given here is what ProductStudioPresenter receives as its root view.
        @BindsInstance
        fun view(view: ProductStudioContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): ProductStudioComponent
    }
}
