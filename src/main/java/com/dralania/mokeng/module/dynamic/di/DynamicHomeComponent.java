/*
 * Dagger component that builds the dynamic feed screen's objects from DynamicHomeModule and the
 * bindings AppComponent exposes, then fills DynamicHomeFragment's injected fields.
 */
package com.dralania.mokeng.module.dynamic.di;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.dralania.mokeng.module.dynamic.DynamicHomeFragment;

import dagger.BindsInstance;
import dagger.Component;

/**
 * ================================================
 * 动态页面
 * ================================================
 */
@ActivityScope
@Component(modules = DynamicHomeModule.class, dependencies = AppComponent.class)
public interface DynamicHomeComponent {
    void inject(DynamicHomeFragment fragment);

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder view(DynamicHomeContract.View view);

        /**
         * Supplies the app-wide bindings this component depends on, such as the repository manager
         * and error handler.
         */
        Builder appComponent(AppComponent appComponent);

        DynamicHomeComponent build();
    }
}
