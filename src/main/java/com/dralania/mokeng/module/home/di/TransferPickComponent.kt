/*
 * Builds the transfer picker's Dagger graph. build() needs two things: the view, bound as an
 * instance so the presenter receives it, and the app component for shared services. inject then
 * fills the activity's members.
 */
package com.dralania.mokeng.module.home.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.home.TransferPickActivity

import dagger.BindsInstance
import dagger.Component

/**
 * @Description: 出售
 */
@ActivityScope
@Component(modules = [TransferPickModule::class], dependencies = [AppComponent::class])
interface TransferPickComponent {
    fun inject(activity: TransferPickActivity)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun view(view: TransferPickContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): TransferPickComponent
    }
}
