/*
 * Dagger component that injects InteractionAllFragment using bindings from both interaction
 * modules and from the app-wide AppComponent.
 */
package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.interaction.InteractionAllFragment
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [(InteractionAllModule::class), (InteractionAllModule1::class)], dependencies = [AppComponent::class])
interface InteractionAllComponent {
    fun inject(activity: InteractionAllFragment)

    @Component.Builder
    interface Builder {
        // The caller supplies the view at build time, so it can be injected without any module
        // providing it; build() needs both this and appComponent.
        @BindsInstance
        fun view(view: InteractionAllContract.View): InteractionAllComponent.Builder

        fun appComponent(appComponent: AppComponent): InteractionAllComponent.Builder

        fun build(): InteractionAllComponent
    }
}
