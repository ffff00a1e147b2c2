/*
 * A Dagger component for the address screen. Its builder takes the screen's View and the
 * AppComponent, MineAddressModule supplies the list, the adapter and the Model, and inject fills
 * the activity.
 */
package com.dralania.mokeng.module.mine.di

import com.dralania.mokeng.module.mine.MineAddressActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [MineAddressModule::class], dependencies = [AppComponent::class])
interface MineAddressComponent {
    fun inject(activity: MineAddressActivity)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun view(view: MineAddressContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): MineAddressComponent
    }
}
