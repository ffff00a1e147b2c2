/*
 * Dagger component that builds the object graph for TangramFragment from the model binding in
 * TangramModule, the list and adapter in TangramModule1, and the objects AppComponent exposes.
 */
package com.dralania.mokeng.module.main.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.main.TangramFragment

import dagger.BindsInstance
import dagger.Component

/**
 * @Description: 主页
 */
@ActivityScope
@Component(
    modules = [TangramModule::class,TangramModule1::class], dependencies = [AppComponent::class]
)
interface TangramComponent {
    fun inject(activity: TangramFragment)
    @Component.Builder
    interface Builder {
        // Bound as an instance, so the caller must supply the view and the AppComponent before
        // build(), or Dagger's builder throws.
        @BindsInstance
        fun view(view: TangramContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder
        fun build(): TangramComponent
    }
}
