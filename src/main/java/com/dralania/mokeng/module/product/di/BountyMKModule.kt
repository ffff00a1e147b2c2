package com.dralania.mokeng.module.product.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.LuckType
import com.dralania.mokeng.module.blindbox.di.BountyMKModel
import com.dralania.mokeng.module.product.adapter.BountySkuAdapter
import dagger.Module
import dagger.Provides

@Module
class BountyMKModule {

    @ActivityScope
    @Provides
    fun provideModel(model: BountyMKModel): BountyMKContract.Model = model

    /** The SKU list the presenter fills and the adapter shows: one instance per screen. */
    @ActivityScope
    @Provides
    fun provideList(): MutableList<LuckType> = mutableListOf()

    @ActivityScope
    @Provides
    fun provideAdapter(list: MutableList<LuckType>) = BountySkuAdapter(list)
}
