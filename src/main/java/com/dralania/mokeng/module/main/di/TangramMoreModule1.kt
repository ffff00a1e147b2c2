/*
 * Provides one activity-scoped product list and one adapter wrapping it. Within one component
 * instance, both are the same objects everywhere they are injected, so changes to the list show in
 * the adapter.
 */
package com.dralania.mokeng.module.main.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.ProductInfo
import com.dralania.mokeng.module.product.adapter.ProductAdapter

import dagger.Module
import dagger.Provides

/**
 * @Description: 热卖精品和更多
 */
@Module
class TangramMoreModule1 {
    @ActivityScope
    @Provides
    fun provideList(): MutableList<ProductInfo> {
        return mutableListOf()
    }

    @ActivityScope
    @Provides
    fun provideAdapter(list: MutableList<ProductInfo>): ProductAdapter {
        return ProductAdapter(list)
    }
}
