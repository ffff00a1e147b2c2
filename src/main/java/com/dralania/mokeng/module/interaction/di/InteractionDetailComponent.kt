/*
 * Dagger component that injects InteractionDetailActivity. The detail model and product list come
 * from its two modules and app-wide objects from AppComponent, scoped to the activity.
 */
package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.interaction.InteractionDetailActivity
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [InteractionDetailModule::class, InteractionDetailModule1::class], dependencies = [AppComponent::class])
interface InteractionDetailComponent {
    fun inject(activity: InteractionDetailActivity)

    @Component.Builder
    interface Builder {
        // The bound view is the detail presenter's root view and the target FollowSubscriber casts
        // to; build() needs both setters called first.
        @BindsInstance
        fun view(view: InteractionDetailContract.View): Builder
        fun appComponent(appComponent: AppComponent): Builder
        fun build(): InteractionDetailComponent
    }
}
