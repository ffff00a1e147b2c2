/*
 * Dagger module for the product detail screen: it maps the contract's Model to ProductDetailModel
 * and provides two scoped list-and-adapter pairs, one for pictures and one for replies. Each
 * adapter is built on the very list instance injected beside it, so changes to that list show up
 * after the adapter is notified.
 */
package com.dralania.mokeng.module.product.di;

import com.jess.arms.di.scope.ActivityScope;
import com.dralania.mokeng.app.data.entity.Image;
import com.dralania.mokeng.app.data.entity.Reply;
import com.dralania.mokeng.module.product.adapter.ProductDetailPicAdapter;
import com.dralania.mokeng.module.product.adapter.ProductDetailReplyAdapter;

import dagger.Binds;
import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

@dagger.Module
public abstract class ProductDetailModule {
    @Binds
    abstract ProductDetailContract.Model bindModel(ProductDetailModel model);

    /**
     * Within the activity scope this list is the same object passed to the picture adapter below.
     */
    @ActivityScope
    @Provides
    static List<Image> provideList() {
        return new ArrayList<>();
    }

    @ActivityScope
    @Provides
    static ProductDetailPicAdapter provideAdapter(List<Image> list) {
        return new ProductDetailPicAdapter(list);
    }

    /**
     * Dagger tells this binding apart from the Image list by its element type, so no qualifier is
     * needed; the different method name is all the module itself requires.
     */
    @ActivityScope
    @Provides
    static List<Reply> provideList1() {
        return new ArrayList<>();
    }

    @ActivityScope
    @Provides
    static ProductDetailReplyAdapter provideAdapter1(List<Reply> list) {
        return new ProductDetailReplyAdapter(list);
    }
}
