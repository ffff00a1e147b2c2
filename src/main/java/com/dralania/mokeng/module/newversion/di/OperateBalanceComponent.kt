/*
 * Dagger component for the balance page. It depends on AppComponent, installs
 * OperateBalanceModule, and its Builder binds the view instance, so the activity-scoped model and
 * presenter can be built. inject fills OperateBalanceActivity's injected members. Dagger's build()
 * throws unless both view and appComponent were set first.
 */
package com.dralania.mokeng.module.newversion.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.newversion.OperateBalanceActivity
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(dependencies = [AppComponent::class], modules = [OperateBalanceModule::class])
interface OperateBalanceComponent {
    fun inject(activity: OperateBalanceActivity)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun view(view: OperateBalanceContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): OperateBalanceComponent
    }
}
