/*
 * Builds the new reply graph: the builder binds the view instance and the app component, and
 * inject fills ReplyNewActivity's fields. Activity scope keeps one model per component.
 */
package com.dralania.mokeng.module.reply.di

import com.dralania.mokeng.module.reply.ReplyNewActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [ReplyNewModule::class], dependencies = [AppComponent::class])
interface ReplyNewComponent {
    fun inject(activity: ReplyNewActivity)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun view(view: ReplyNewContract.View): Builder
        fun appComponent(appComponent: AppComponent): Builder
        fun build(): ReplyNewComponent
    }
}
