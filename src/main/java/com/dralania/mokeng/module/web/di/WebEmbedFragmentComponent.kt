/*
 * Dagger component for WebEmbedFragment. Its builder needs the fragment as the contract view plus
 * the AppComponent, and build fails if the AppComponent is missing. inject then fills the
 * fragment's fields.
 */
package com.dralania.mokeng.module.web.di

import com.dralania.mokeng.module.web.WebEmbedFragment
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [WebEmbedFragmentModule::class], dependencies = [AppComponent::class])
interface WebEmbedFragmentComponent {
    fun inject(fragment: WebEmbedFragment)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun view(view: WebEmbedFragmentContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): WebEmbedFragmentComponent
    }
}
