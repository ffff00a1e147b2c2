/*
 * Dagger component that injects InteractionCircleDetailActivity. The model and page objects come
 * from its two modules and the app-wide ones from AppComponent, all scoped to the activity.
 */
package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.interaction.InteractionCircleDetailActivity
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [InteractionCircleDetailModule::class, InteractionCircleDetailModule1::class], dependencies = [AppComponent::class])
interface InteractionCircleDetailComponent {
    fun inject(activity: InteractionCircleDetailActivity)

    @Component.Builder
    interface Builder {
        // The view bound here becomes the detail presenter's root view; build() fails if it or
        // appComponent is missing.
        @BindsInstance
        fun view(view: InteractionCircleDetailContract.View): Builder
        fun appComponent(appComponent: AppComponent): Builder
        fun build(): InteractionCircleDetailComponent
    }
}
