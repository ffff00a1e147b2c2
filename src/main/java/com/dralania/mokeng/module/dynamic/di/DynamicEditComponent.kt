/*
 * Dagger component for the post editor screen. Its builder takes the screen as the View and the
 * app-wide AppComponent. DynamicEditModule provides the Model, and inject fills the fields of
 * DynamicEditActivity.
 */
package com.dralania.mokeng.module.dynamic.di

import com.dralania.mokeng.module.dynamic.DynamicEditActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [DynamicEditModule::class], dependencies = [AppComponent::class])
interface DynamicEditComponent {
    fun inject(activity: DynamicEditActivity)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun view(view: DynamicEditContract.View): Builder
        fun appComponent(appComponent: AppComponent): Builder
        fun build(): DynamicEditComponent
    }
}
