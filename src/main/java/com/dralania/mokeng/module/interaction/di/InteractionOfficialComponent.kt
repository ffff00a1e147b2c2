/*
 * Dagger component that injects InteractionOfficialFragment. The official feed's model and page
 * objects come from its two modules and app-wide ones from AppComponent, scoped to the activity.
 */
package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.interaction.InteractionOfficialFragment
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [InteractionOfficialModule::class, InteractionOfficialModule1::class], dependencies = [AppComponent::class])
interface InteractionOfficialComponent {
    fun inject(fragment: InteractionOfficialFragment)

    @Component.Builder
    interface Builder {
        // The view bound here becomes the official feed presenter's root view; build() needs it
        // and appComponent.
        @BindsInstance
        fun view(view: InteractionOfficialContract.View): Builder
        fun appComponent(appComponent: AppComponent): Builder
        fun build(): InteractionOfficialComponent
    }
}
