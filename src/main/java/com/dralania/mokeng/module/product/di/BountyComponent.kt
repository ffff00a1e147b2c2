/*
 * Dagger component that injects BountyActivity from the app-wide AppComponent plus BountyModule,
 * with the page's view bound in through the builder.
 */
package com.dralania.mokeng.module.product.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.product.BountyActivity
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(dependencies = [AppComponent::class], modules = [BountyModule::class])
interface BountyComponent {
    fun inject(activity: BountyActivity)

    @Component.Builder
    interface Builder {
        // The bound view is what BountyPresenter receives as rootView.
        @BindsInstance
        fun view(view: BountyContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): BountyComponent
    }
}
