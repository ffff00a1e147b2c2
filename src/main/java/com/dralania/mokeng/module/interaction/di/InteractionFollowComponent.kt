/*
 * Dagger component that injects InteractionFollowFragment. The shared list and adapter come from
 * InteractionFollowModule1, the model from InteractionFollowModule, all scoped to the activity.
 */
package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.interaction.InteractionFollowFragment
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [InteractionFollowModule::class, InteractionFollowModule1::class], dependencies = [AppComponent::class])
interface InteractionFollowComponent {
    fun inject(fragment: InteractionFollowFragment)

    @Component.Builder
    interface Builder {
        // The view bound here becomes InteractionFollowPresenter's root view; build() needs it and
        // appComponent.
        @BindsInstance
        fun view(view: InteractionFollowContract.View): Builder
        fun appComponent(appComponent: AppComponent): Builder
        fun build(): InteractionFollowComponent
    }
}
