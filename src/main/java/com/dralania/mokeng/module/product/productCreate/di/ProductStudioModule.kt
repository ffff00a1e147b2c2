/*
 * Provides the model binding plus one category list, one studio list and an adapter built around
 * each list, all activity-scoped.
 */
package com.dralania.mokeng.module.product.productCreate.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.StudioCategory
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.module.studio.adapter.MallStudioDetailAdapter
import com.dralania.mokeng.module.studio.adapter.MallStudioTypeAdapter

import dagger.Binds
import dagger.Module
import dagger.Provides

/**
 * @Description: 选择工作室. Scoped, so the presenter's lists are the ones the adapters show.
 */
@Module
abstract class ProductStudioModule {
    @Binds
    abstract fun bindModel(model: ProductStudioModel): ProductStudioContract.Model

    @Module
    companion object {
        /**
         * Scoped, so every injection in this component gets the same list object.
         */
        @JvmStatic
        @ActivityScope
        @Provides
        fun provideList(): MutableList<StudioCategory> = mutableListOf()

        /**
         * Takes the scoped list, so the adapter's data is the very list that other injected
         * classes fill. The two lists are told apart only by their element type.
         */
        @JvmStatic
        @ActivityScope
        @Provides
        fun provideAdapter(list: MutableList<StudioCategory>): MallStudioTypeAdapter = MallStudioTypeAdapter(list)

        @JvmStatic
        @ActivityScope
        @Provides
        fun provideList1(): MutableList<StudioInfo> = mutableListOf()

        /**
         * Same pairing for studios: MallStudioDetailAdapter wraps the single scoped
         * MutableList<StudioInfo>.
         */
        @JvmStatic
        @ActivityScope
        @Provides
        fun provideAdapter1(list: MutableList<StudioInfo>): MallStudioDetailAdapter = MallStudioDetailAdapter(list)
    }
}
