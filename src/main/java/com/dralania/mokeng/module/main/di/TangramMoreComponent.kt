/*
 * Dagger component for TangramMoreActivity. It joins the model binding from TangramMoreModule, the
 * list and adapter from TangramMoreModule1, and the objects exposed by AppComponent.
 */
package com.dralania.mokeng.module.main.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.main.TangramMoreActivity

import dagger.BindsInstance
import dagger.Component

/**
 * @Description: 热卖精品和更多数据
 */
@ActivityScope
@Component(
    modules = [TangramMoreModule::class,TangramMoreModule1::class], dependencies = [AppComponent::class]
)
interface TangramMoreComponent {
    fun inject(activity: TangramMoreActivity)

    @Component.Builder
    interface Builder {
        // Bound as an instance, so the caller must pass the view and the AppComponent before
        // build(); otherwise the generated builder throws.
        @BindsInstance
        fun view(view: TangramMoreContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): TangramMoreComponent
    }
}
