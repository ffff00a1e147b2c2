/*
 * Dagger component for the order page. It builds on AppComponent, installs OperateOrderModule and
 * gets the view from its Builder through BindsInstance. The model and presenter share its
 * ActivityScope, one instance each per component. Dagger's build() throws if view or appComponent
 * is missing, and inject fills OperateOrderActivity's injected members.
 */
package com.dralania.mokeng.module.newversion.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.newversion.OperateOrderActivity
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(dependencies = [AppComponent::class], modules = [OperateOrderModule::class])
interface OperateOrderComponent {
    fun inject(activity: OperateOrderActivity)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun view(view: OperateOrderContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): OperateOrderComponent
    }
}
