/*
 * Supplies the feed's backing list and its adapter, and binds DynamicHomeModel as the Model
 * interface.
 */
package com.dralania.mokeng.module.dynamic.di;

import com.jess.arms.di.scope.ActivityScope;
import com.dralania.mokeng.app.data.entity.DynamicInfo;
import com.dralania.mokeng.module.dynamic.adapter.DynamicHomeAdapter;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

/**
 * ================================================
 * 动态页面
 * ================================================
 */
@Module
public abstract class DynamicHomeModule {

    /**
     * Activity-scoped, so within one component the list injected into the presenter is the same
     * object passed to the adapter below.
     */
    @ActivityScope
    @Provides
    static List<DynamicInfo> provideList() {
        return new ArrayList<>();
    }

    @ActivityScope
    @Provides
    static DynamicHomeAdapter provideAdapter(List<DynamicInfo> list) {
        return new DynamicHomeAdapter(list);
    }

    @Binds
    abstract DynamicHomeContract.Model bindModel(DynamicHomeModel model);
}
