/*
 * Dagger component that injects BountyMKActivity from the AppComponent and BountyMKModule, with
 * the box page's view bound in through the builder.
 */
package com.dralania.mokeng.module.product.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.product.BountyMKActivity
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(dependencies = [AppComponent::class], modules = [BountyMKModule::class])
interface BountyMKComponent {
    fun inject(activity: BountyMKActivity)

    @Component.Builder
    interface Builder {
        // The instance bound here becomes the presenter's rootView.
        @BindsInstance
        fun view(view: BountyMKContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): BountyMKComponent
    }
}
