/*
 * Dagger component that injects BountyMK3Activity from the AppComponent and BountyMK2Module, with
 * the tree bounty's view bound in through the builder.
 */
package com.dralania.mokeng.module.product.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.product.BountyMK3Activity
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(dependencies = [AppComponent::class], modules = [BountyMK2Module::class])
interface BountyMK2Component {
    fun inject(activity: BountyMK3Activity)

    @Component.Builder
    interface Builder {
        // The instance bound here is the rootView that BountyMK2Presenter's constructor receives.
        @BindsInstance
        fun view(view: BountyMK2Contract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): BountyMK2Component
    }
}
