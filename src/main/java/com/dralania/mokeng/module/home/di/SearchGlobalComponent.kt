/*
 * Dagger component that injects SearchGlobalFragment using the app component and both search
 * modules. Its builder takes the view instance, which then becomes injectable as
 * SearchGlobalContract.View.
 */
package com.dralania.mokeng.module.home.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.home.SearchGlobalFragment
import dagger.BindsInstance
import dagger.Component

/**
 * Bindings scoped with ActivityScope get one instance per component.
 */
@ActivityScope
@Component(dependencies = [AppComponent::class], modules = [SearchGlobalModule::class, SearchGlobalModule1::class])
interface SearchGlobalComponent {
    fun inject(fragment: SearchGlobalFragment)

    @Component.Builder
    interface Builder {
        // Makes the given view available to SearchGlobalPresenter's constructor.
        @BindsInstance
        fun view(view: SearchGlobalContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): SearchGlobalComponent
    }
}
