/*
 * Dagger component that injects InteractionCircleFragment. App-wide objects come from AppComponent
 * and the page's own from the two circle modules, and the scoped ones are held once per
 * ActivityScope.
 */
package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.interaction.InteractionCircleFragment
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [InteractionCircleModule::class, InteractionCircleModule1::class], dependencies = [AppComponent::class])
interface InteractionCircleComponent {
    fun inject(fragment: InteractionCircleFragment)

    @Component.Builder
    interface Builder {
        // @BindsInstance hands the fragment's view to the presenter. view and appComponent must
        // both be set before build().
        @BindsInstance
        fun view(view: InteractionCircleContract.View): Builder
        fun appComponent(appComponent: AppComponent): Builder
        fun build(): InteractionCircleComponent
    }
}
