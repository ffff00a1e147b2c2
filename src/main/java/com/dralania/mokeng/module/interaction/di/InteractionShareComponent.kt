/*
 * Dagger component that injects InteractionShareFragment. It reuses the all-posts feed's two
 * modules and adds InteractionShareModule, which supplies InteractionNewAdapter wherever
 * InteractionAdapter is injected.
 */
package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.interaction.InteractionShareFragment
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [InteractionAllModule::class, InteractionAllModule1::class, InteractionShareModule::class], dependencies = [AppComponent::class])
interface InteractionShareComponent {
    fun inject(fragment: InteractionShareFragment)

    @Component.Builder
    interface Builder {
        // The view is bound as InteractionAllContract.View, the type the all-posts presenter it
        // reuses expects.
        @BindsInstance
        fun view(view: InteractionAllContract.View): Builder
        fun appComponent(appComponent: AppComponent): Builder
        fun build(): InteractionShareComponent
    }
}
