/*
 * Dagger component for WebFullActivity. The builder binds the activity as its contract view and
 * takes the AppComponent, and inject fills the activity's fields within one scope.
 */
package com.dralania.mokeng.module.web.di

import com.dralania.mokeng.module.web.WebFullActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [WebFullModule::class], dependencies = [AppComponent::class])
interface WebFullComponent {
    fun inject(activity: WebFullActivity)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun view(view: WebFullContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): WebFullComponent
    }
}
