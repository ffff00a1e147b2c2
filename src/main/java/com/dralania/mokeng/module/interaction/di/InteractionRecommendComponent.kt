/*
 * Dagger component that injects the recommend fragment, drawing on both recommend modules plus the
 * app-wide component. Scoped bindings live as long as one component instance.
 */
package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.interaction.InteractionRecommendFragment
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [InteractionRecommendModule::class, InteractionRecommendModule1::class], dependencies = [AppComponent::class])
interface InteractionRecommendComponent {
    fun inject(activity: InteractionRecommendFragment)

    @Component.Builder
    interface Builder {
        // Both view and appComponent must be set before build, or the generated builder throws.
        @BindsInstance
        fun view(view: InteractionRecommendContract.View): Builder
        fun appComponent(appComponent: AppComponent): Builder
        fun build(): InteractionRecommendComponent
    }
}
