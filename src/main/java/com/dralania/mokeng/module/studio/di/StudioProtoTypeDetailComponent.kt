/*
 * Dagger component that builds the activity-scoped graph from AppComponent and
 * StudioProtoTypeDetailModule, then injects StudioProtoTypeDetailActivity.
 */
package com.dralania.mokeng.module.studio.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.studio.StudioProtoTypeDetailActivity
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [StudioProtoTypeDetailModule::class], dependencies = [AppComponent::class])
interface StudioProtoTypeDetailComponent {
    fun inject(activity: StudioProtoTypeDetailActivity)

    @Component.Builder
    interface Builder {
        // Puts the caller's view into the graph so the presenter's rootView can be injected;
        // build() throws if it was not set.
        @BindsInstance
        fun  view(view: StudioProtoTypeDetailContract.View): Builder
        fun appComponent(appComponent: AppComponent): Builder
        fun build(): StudioProtoTypeDetailComponent
    }
}
