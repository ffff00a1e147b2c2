/*
 * A Dagger component for the buy demand order screen. Its builder takes the screen's View and the
 * AppComponent, BuyDemandOrderModule supplies the Model, and inject fills the activity's fields.
 */
package com.dralania.mokeng.module.mine.di

import com.dralania.mokeng.module.mine.BuyDemandOrderActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [BuyDemandOrderModule::class], dependencies = [AppComponent::class])
interface BuyDemandOrderComponent {
    fun inject(activity: BuyDemandOrderActivity)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun view(view: BuyDemandOrderContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): BuyDemandOrderComponent
    }
}
