/*
 * Dagger component for EvaluationDetailActivity, combining the model binding and child-adapter
 * modules with dependencies exposed by AppComponent. The builder needs the view and AppComponent
 * before build(), then inject fills the activity.
 */
package com.dralania.mokeng.module.reply.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.reply.EvaluationDetailActivity
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [(EvaluationDetailModule::class), EvaluationDetailModule1::class], dependencies = [(AppComponent::class)])
interface EvaluationDetailComponent {
    fun inject(evaluationDetailActivity: EvaluationDetailActivity)

    @Component.Builder
    interface Builder {
        // Makes the passed view injectable anywhere in this graph without a provider method.
        @BindsInstance
        fun view(view: EvaluationDetailContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): EvaluationDetailComponent
    }
}
