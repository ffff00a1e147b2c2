/*
 * Dagger component that injects BountyMK4Activity from the AppComponent and BountyMK4Module, with
 * the prize pool's view bound in through the builder.
 */
package com.dralania.mokeng.module.product.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.product.BountyMK4Activity
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(dependencies = [AppComponent::class], modules = [BountyMK4Module::class])
interface BountyMK4Component {
    fun inject(activity: BountyMK4Activity)

    @Component.Builder
    interface Builder {
        // The instance bound here becomes BountyMK4Presenter's rootView.
        @BindsInstance
        fun view(view: BountyMK4Contract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): BountyMK4Component
    }
}
