/*
 * Dagger module that supplies two activity-scoped lists and the adapters built from them.
 */
package com.dralania.mokeng.module.blindbox.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.LuckType
import com.dralania.mokeng.app.data.entity.newversion.AuctionProductType
import com.dralania.mokeng.module.blindbox.adapter.BountyCardAdapter
import com.dralania.mokeng.module.newversion.adapter.MoliTypeAdapter
import dagger.Module
import dagger.Provides

@Module
class BountyMKModule1 {

    /**
     * Under ActivityScope, provideAdapter and every other injection site in the component get this
     * same list instance.
     */
    @ActivityScope
    @Provides
    fun provideList(): MutableList<LuckType> = mutableListOf()

    @ActivityScope
    @Provides
    fun provideAdapter(list: MutableList<LuckType>) = BountyCardAdapter(list)

    /**
     * Dagger keys bindings by the full generic type, so this list is kept separate from the
     * LuckType list.
     */
    @ActivityScope
    @Provides
    fun provideList1(): MutableList<AuctionProductType> = mutableListOf()

    @ActivityScope
    @Provides
    fun provideAdapter1(list: MutableList<AuctionProductType>) = MoliTypeAdapter(list)
}
