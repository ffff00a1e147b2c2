/*
 * Dagger module for the mall product screen: it maps the contract's Model to MallProductModel and
 * provides one product list and one adapter built on that same list within the activity scope.
 */
package com.dralania.mokeng.module.product.di;

import com.jess.arms.di.scope.ActivityScope;
import com.dralania.mokeng.app.data.entity.ProductInfo;
import com.dralania.mokeng.module.product.adapter.ProductAdapter;

import dagger.Binds;
import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

@dagger.Module
public abstract class MallProductModule {
    @Binds
    abstract MallProductContract.Model bindModel(MallProductModel model);

    /**
     * Scoped, so the presenter's mList and the adapter's backing list are one object; clearing or
     * adding through the presenter changes what the adapter shows.
     */
    @ActivityScope
    @Provides
    static List<ProductInfo> provideList() {
        return new ArrayList<>();
    }

    @ActivityScope
    @Provides
    static ProductAdapter provideAdapter(List<ProductInfo> list) {
        return new ProductAdapter(list);
    }
}
