/*
 * Dagger component for WebFragment. The builder binds the fragment as its contract view and takes
 * the AppComponent, and inject fills the fragment's fields within one scope.
 */
package com.dralania.mokeng.module.web.di

import com.dralania.mokeng.module.web.WebFragment
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [WebFragmentModule::class], dependencies = [AppComponent::class])
interface WebFragmentComponent {
    fun inject(fragment: WebFragment)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun view(view: WebFragmentContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): WebFragmentComponent
    }
}
