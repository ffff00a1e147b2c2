/*
 * Dagger graph for the card blind box page, scoped per activity: the builder needs the page's
 * View, bound as an instance, and AppComponent before build(), and inject then fills
 * BountyCardActivity's @Inject members.
 */
package com.dralania.mokeng.module.blindbox.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.blindbox.card.BountyCardActivity
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(dependencies = [AppComponent::class], modules = [BountyMKModule1::class])
interface BountyMKComponent {
    fun inject(activity: BountyCardActivity)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun view(view: BountyMKContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): BountyMKComponent
    }
}
