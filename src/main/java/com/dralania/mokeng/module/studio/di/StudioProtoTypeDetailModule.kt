/*
 * Binds the model interface to StudioProtoTypeDetailModel and provides an activity-scoped image
 * list plus a ProductDetailPicAdapter built on that list.
 */
package com.dralania.mokeng.module.studio.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.Image
import com.dralania.mokeng.module.product.adapter.ProductDetailPicAdapter
import dagger.Binds
import dagger.Module
import dagger.Provides

@Module
abstract class StudioProtoTypeDetailModule {
    @Binds
    abstract fun bindModel(model: StudioProtoTypeDetailModel): StudioProtoTypeDetailContract.Model

    @Module
    companion object {
        @JvmStatic
        @ActivityScope
        @Provides
        fun provideList(): MutableList<Image> = mutableListOf()

        @JvmStatic
        @ActivityScope
        @Provides
        fun provideAdapter(list: MutableList<Image>): ProductDetailPicAdapter = ProductDetailPicAdapter(list)
    }
}
