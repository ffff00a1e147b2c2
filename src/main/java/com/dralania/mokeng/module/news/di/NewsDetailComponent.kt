/*
 * Dagger component for the news detail screen, scoped per activity. It takes the view through its
 * builder and the app-wide component as a dependency, combines both news detail modules, and
 * injects NewsDetailActivity.
 */
package com.dralania.mokeng.module.news.di

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.module.news.NewsDetailActivity
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [NewsDetailModule::class, NewsDetailModule2::class], dependencies = [AppComponent::class])
interface NewsDetailComponent {
    fun inject(activity: NewsDetailActivity)

    @Component.Builder
    interface Builder {
        // view and appComponent must both be set before build, which otherwise throws.
        @BindsInstance
        fun view(view: NewsDetailContract.View): Builder
        fun appComponent(appComponent: AppComponent): Builder
        fun build(): NewsDetailComponent
    }
}
