/*
 * An activity-scoped graph for OrderDetailActivity built on AppComponent; the builder needs both
 * view and appComponent before build(), and the bound view is what the presenter receives as
 * rootView.
 */
package com.dralania.mokeng.module.buy.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.buy.OrderDetailActivity
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(dependencies = [AppComponent::class], modules = [OrderDetailModule::class])
interface OrderDetailComponent {
    fun inject(activity: OrderDetailActivity)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun view(view: OrderDetailContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): OrderDetailComponent
    }
}
