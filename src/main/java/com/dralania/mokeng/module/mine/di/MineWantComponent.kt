/*
 * A Dagger component for the want screen. Its builder takes the View and the AppComponent,
 * MineWantModule supplies the screen's objects, and inject fills the activity, including mAdapter.
 */
package com.dralania.mokeng.module.mine.di

import com.dralania.mokeng.module.mine.MineWantActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [MineWantModule::class], dependencies = [AppComponent::class])
interface MineWantComponent {
    fun inject(activity: MineWantActivity)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun view(view: MineWantContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): MineWantComponent
    }
}
