/*
 * Dagger component that injects DynamicDetailActivity using AppComponent plus both detail modules;
 * the builder needs the view instance and appComponent before build().
 */
package com.dralania.mokeng.module.dynamic.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.dynamic.DynamicDetailActivity
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(dependencies = arrayOf(AppComponent::class), modules = arrayOf(DynamicDetailModule::class, DynamicDetailModule1::class))
interface DynamicDetailComponent {
    fun inject(activity: DynamicDetailActivity)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun view(view: DynamicDetailContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): DynamicDetailComponent
    }
}
