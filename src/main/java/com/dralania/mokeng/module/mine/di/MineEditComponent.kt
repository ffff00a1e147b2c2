/*
 * A Dagger component for the profile edit screen. Its builder takes the View and the AppComponent,
 * MineEditModule binds the Model, and inject fills the activity.
 */
package com.dralania.mokeng.module.mine.di

import com.dralania.mokeng.module.mine.MineEditActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [MineEditModule::class], dependencies = [AppComponent::class])
interface MineEditComponent {
    fun inject(activity: MineEditActivity)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun view(view: MineEditContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): MineEditComponent
    }
}
