/*
 * Provides two activity-scoped list and adapter pairs: CircleInfo items feed
 * CircleRecommendAdapter, and InteractionInfo items feed InteractionAdapter. Dagger tells the two
 * lists apart by their generic element type, not by method name. So each adapter gets its own
 * list, with one instance of each per component.
 */
package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.CircleInfo
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.module.interaction.adapter.CircleRecommendAdapter
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter

import dagger.Provides

@dagger.Module
class InteractionCircleModule1 {
    @ActivityScope
    @Provides
    fun provideList(): MutableList<CircleInfo> {
        return mutableListOf()
    }

    @ActivityScope
    @Provides
    fun provideAdapter(list: MutableList<CircleInfo>): CircleRecommendAdapter {
        return CircleRecommendAdapter(list)
    }

    @ActivityScope
    @Provides
    fun provideList1(): MutableList<InteractionInfo> {
        return mutableListOf()
    }

    @ActivityScope
    @Provides
    fun provideAdapter1(list: MutableList<InteractionInfo>): InteractionAdapter {
        return InteractionAdapter(list)
    }
}
