/*
 * Dagger component for the video post screen. Its builder takes the screen as the View and the
 * AppComponent. DynamicNewVideoModule provides the Model, and inject fills the fields of
 * DynamicNewVideoActivity.
 */
package com.dralania.mokeng.module.dynamic.di

import com.dralania.mokeng.module.dynamic.DynamicNewVideoActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [DynamicNewVideoModule::class], dependencies = [AppComponent::class])
interface DynamicNewVideoComponent {
    fun inject(activity: DynamicNewVideoActivity)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun view(view: DynamicNewVideoContract.View): Builder
        fun appComponent(appComponent: AppComponent): Builder
        fun build(): DynamicNewVideoComponent
    }
}
