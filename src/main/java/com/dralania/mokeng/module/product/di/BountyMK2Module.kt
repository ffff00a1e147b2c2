/*
 * Provides the tree bounty screen's model binding and three list and adapter pairs. Within one
 * activity scope, each adapter wraps the very list instance that is injected elsewhere. For pits
 * and skus that is the presenter, so refilling a list and notifying its adapter updates the
 * screen.
 */
package com.dralania.mokeng.module.product.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.LuckRecord
import com.dralania.mokeng.app.data.entity.LuckType
import com.dralania.mokeng.app.data.entity.PitInfo
import com.dralania.mokeng.module.mine.adapter.LuckyRecordAdapter
import com.dralania.mokeng.module.product.adapter.BountyPitAdapter
import com.dralania.mokeng.module.product.adapter.BountySkuAdapter1
import dagger.Module
import dagger.Provides

@Module
class BountyMK2Module {

    /**
     * Binds the contract to BountyMK2Model so that the presenter's Model parameter resolves.
     */
    @ActivityScope
    @Provides
    fun provideModel(model: BountyMK2Model): BountyMK2Contract.Model = model

    /** The pits the presenter fills and the grid shows: one instance per screen. */
    @ActivityScope
    @Provides
    fun providePitList(): MutableList<PitInfo> = mutableListOf()

    /**
     * BountyPitAdapter wraps the pit list above; because Dagger matches bindings by type, a second
     * MutableList<PitInfo> binding in this module would clash.
     */
    @ActivityScope
    @Provides
    fun providePitAdapter(list: MutableList<PitInfo>) = BountyPitAdapter(list)

    @ActivityScope
    @Provides
    fun provideSkuList(): MutableList<LuckType> = mutableListOf()

    /**
     * Wraps the same LuckType list the presenter injects as leftList.
     */
    @ActivityScope
    @Provides
    fun provideSkuAdapter(list: MutableList<LuckType>) = BountySkuAdapter1(list)

    @ActivityScope
    @Provides
    fun provideRecordList(): MutableList<LuckRecord> = mutableListOf()

    @ActivityScope
    @Provides
    fun provideRecordAdapter(list: MutableList<LuckRecord>) = LuckyRecordAdapter(list)
}
