/*
 * Builds the reply detail graph: the builder takes the view and the app component, and inject
 * fills the activity's fields.
 */
package com.dralania.mokeng.module.reply.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.reply.ReplyDetailActivity

import dagger.BindsInstance
import dagger.Component

/**
 * Activity scope gives one shared list and adapter for each built component.
 */
@ActivityScope
@Component(modules = [ReplyDetailModule::class, ReplyDetailModule1::class], dependencies = [AppComponent::class])
interface ReplyDetailComponent {
    fun inject(activity: ReplyDetailActivity)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun view(view: ReplyDetailContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): ReplyDetailComponent
    }
}
