package com.dralania.mokeng.module.home.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.home.SearchGlobalAllFragment

import dagger.BindsInstance
import dagger.Component

/**
 * Dagger component for the search-all fragment, with AppComponent as a dependency plus both search
 * modules. Its builder needs the view instance and appComponent before build(), after which inject
 * fills the fragment's fields.
 */
@ActivityScope
@Component(dependencies = [AppComponent::class], modules = [SearchGlobalAllModule::class, SearchGlobalAllModule1::class])
interface SearchGlobalAllComponent {
    fun inject(activity: SearchGlobalAllFragment)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun view(view: SearchGlobalAllContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): SearchGlobalAllComponent
    }
}
