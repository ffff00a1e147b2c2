/*
 * Dagger component for the all-studios screen. It receives the View and the AppComponent through
 * its Builder and injects StudioAllActivity from StudioAllModule and MallStudioModule.
 */
package com.dralania.mokeng.module.main.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.main.StudioAllActivity
import com.dralania.mokeng.module.studio.di.MallStudioModule

import dagger.BindsInstance
import dagger.Component

/**
 * @Description: 全部工作室
 */
@ActivityScope
@Component(modules = [StudioAllModule::class, MallStudioModule::class], dependencies = [AppComponent::class])
interface StudioAllComponent {
    fun inject(activity: StudioAllActivity)

    @Component.Builder
    interface Builder {
        // Binding the View instance lets the presenter's rootView be injected.
        @BindsInstance
        fun view(view: StudioAllContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): StudioAllComponent
    }
}
