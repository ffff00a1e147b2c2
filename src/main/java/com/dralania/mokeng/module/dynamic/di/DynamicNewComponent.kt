/*
 * Dagger component for the new post screen. Its builder takes the screen as the View and the
 * AppComponent. DynamicNewModule provides the Model, and inject fills the fields of
 * DynamicNewActivity.
 */
package com.dralania.mokeng.module.dynamic.di

import com.dralania.mokeng.module.dynamic.DynamicNewActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [DynamicNewModule::class], dependencies = [AppComponent::class])
interface DynamicNewComponent {
    fun inject(activity: DynamicNewActivity)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun view(view: DynamicNewContract.View): Builder
        fun appComponent(appComponent: AppComponent): Builder
        fun build(): DynamicNewComponent
    }
}
