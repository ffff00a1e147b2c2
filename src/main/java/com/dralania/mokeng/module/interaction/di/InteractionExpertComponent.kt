/*
 * Dagger component that injects InteractionExpertFragment. The expert model and page objects come
 * from its two modules and app-wide objects from AppComponent, scoped to the activity.
 */
package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.interaction.InteractionExpertFragment
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [InteractionExpertModule::class, InteractionExpertModule1::class], dependencies = [AppComponent::class])
interface InteractionExpertComponent {
    fun inject(fragment: InteractionExpertFragment)

    @Component.Builder
    interface Builder {
        // This bound view is the expert presenter's root view; build() requires it and
        // appComponent.
        @BindsInstance
        fun view(view: InteractionExpertContract.View): Builder
        fun appComponent(appComponent: AppComponent): Builder
        fun build(): InteractionExpertComponent
    }
}
