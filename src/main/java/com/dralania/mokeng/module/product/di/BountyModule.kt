package com.dralania.mokeng.module.product.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.LuckRecord
import com.dralania.mokeng.app.data.entity.LuckType
import com.dralania.mokeng.module.product.adapter.BountyRightAdapter
import com.dralania.mokeng.module.product.adapter.BountySkuAdapter1
import dagger.Module
import dagger.Provides

/** The bounty page's lists: the box's prizes (left) and its draw records (right), each shared by presenter and adapter. */
@Module
class BountyModule {

    @ActivityScope
    @Provides
    fun provideList(): MutableList<LuckType> = mutableListOf()

    @ActivityScope
    @Provides
    fun provideAdapter(list: MutableList<LuckType>) = BountySkuAdapter1(list)

    @ActivityScope
    @Provides
    fun provideList1(): MutableList<LuckRecord> = mutableListOf()

    @ActivityScope
    @Provides
    fun provideAdapter1(list: MutableList<LuckRecord>) = BountyRightAdapter(list)
}
