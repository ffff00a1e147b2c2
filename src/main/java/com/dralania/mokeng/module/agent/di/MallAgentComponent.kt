/*
 * Dagger component that injects MallAgentFragment in activity scope, combining the adapter/list
 * module and the model binding with AppComponent as a dependency.
 */
package com.dralania.mokeng.module.agent.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.agent.MallAgentFragment
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [MallAgentModule::class, MallAgentModule1::class], dependencies = [AppComponent::class])
interface MallAgentComponent {
    fun inject(activity: MallAgentFragment)

    @Component.Builder
    interface Builder {
        // Bound as an instance, so anything in the graph asking for the contract View receives
        // this object; it and appComponent must be set before build.
        @BindsInstance
        fun view(view: MallAgentContract.View): Builder
        fun appComponent(appComponent: AppComponent): Builder
        fun build(): MallAgentComponent
    }
}
