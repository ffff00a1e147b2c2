/*
 * Activity-scoped Dagger component for the reply screen. It takes the model binding from
 * ReplyModule and the list and adapter from ReplyModule1, and gets app-wide objects from
 * AppComponent.
 */
package com.dralania.mokeng.module.reply.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.reply.ReplyActivity

import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [ReplyModule::class, ReplyModule1::class], dependencies = [AppComponent::class])
interface ReplyComponent {
    fun inject(activity: ReplyActivity)

    @Component.Builder
    interface Builder {
        // The view is bound when the component is built, so it can be injected as
        // ReplyContract.View.
        @BindsInstance
        fun view(view: ReplyContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): ReplyComponent
    }
}
