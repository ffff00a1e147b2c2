/*
 * Supplies activity-scoped empty lists and the adapters that wrap them, one pair per search
 * category, so each list binding has a single instance within one component. In Kotlin, both List
 * and MutableList compile to java.util.List. An adapter asking for MutableList<T> therefore
 * receives the same scoped ArrayList that the matching provideList method returns for that T.
 */
package com.dralania.mokeng.module.home.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.AgentInfo
import com.dralania.mokeng.app.data.entity.CircleInfo
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.LuckInfo
import com.dralania.mokeng.app.data.entity.ProductInfo
import com.dralania.mokeng.app.data.entity.SearchSecondHand
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.data.entity.StudioPrototype
import com.dralania.mokeng.app.data.entity.UserExpertInfo
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import com.dralania.mokeng.module.home.adapter.SearchAgentAdapter
import com.dralania.mokeng.module.home.adapter.SearchPrototypeAdapter
import com.dralania.mokeng.module.home.adapter.SearchStudioAdapter
import com.dralania.mokeng.module.interaction.adapter.CircleRecommendAdapter1
import com.dralania.mokeng.module.interaction.adapter.ExpertAdapter
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter3
import com.dralania.mokeng.module.product.adapter.ProductAdapter1

import dagger.Module
import dagger.Provides

import java.util.ArrayList

@Module
class SearchGlobalAllModule1 {
    @ActivityScope
    @Provides
    fun provideList(): List<ProductInfo> {
        // An ArrayList returned as a read-only List stays mutable at runtime, so anything
        // receiving it as MutableList can add to it.
        return ArrayList()
    }

    @ActivityScope
    @Provides
    fun provideAdapter(list: MutableList<ProductInfo>): ProductAdapter1 {
        return ProductAdapter1(list)
    }

    @ActivityScope
    @Provides
    fun provideList1(): List<UserExpertInfo> {
        return ArrayList()
    }

    @ActivityScope
    @Provides
    fun provideAdapter1(list: MutableList<UserExpertInfo>): ExpertAdapter {
        return ExpertAdapter(list)
    }

    @ActivityScope
    @Provides
    fun provideList2(): List<CircleInfo> {
        return ArrayList()
    }

    @ActivityScope
    @Provides
    fun provideAdapter2(list: MutableList<CircleInfo>): CircleRecommendAdapter1 {
        return CircleRecommendAdapter1(list)
    }

    @ActivityScope
    @Provides
    fun provideList3(): List<StudioInfo> {
        return ArrayList()
    }

    @ActivityScope
    @Provides
    fun provideAdapter3(list: MutableList<StudioInfo>): SearchStudioAdapter {
        return SearchStudioAdapter(list)
    }

    @ActivityScope
    @Provides
    fun provideList4(): List<AgentInfo> {
        return ArrayList()
    }

    @ActivityScope
    @Provides
    fun provideAdapter4(list: MutableList<AgentInfo>): SearchAgentAdapter {
        return SearchAgentAdapter(list)
    }

    @ActivityScope
    @Provides
    fun provideList5(): List<InteractionInfo> {
        return ArrayList()
    }

    @ActivityScope
    @Provides
    fun provideAdapter5(list: MutableList<InteractionInfo>): InteractionAdapter3 {
        return InteractionAdapter3(list)
    }

    @ActivityScope
    @Provides
    fun provideList6(): List<ProtoInfo> {
        return ArrayList()
    }

    @ActivityScope
    @Provides
    fun provideAdapter6(list: MutableList<StudioPrototype>): SearchPrototypeAdapter {
        return SearchPrototypeAdapter(list)
    }

    /**
     * Lists 7 and 8 have no adapter in this module; they are scoped like the rest, so every
     * injection point shares one instance of each.
     */
    @ActivityScope
    @Provides
    fun provideList7(): List<SearchSecondHand> {
        return ArrayList()
    }

    @ActivityScope
    @Provides
    fun provideList8(): List<LuckInfo> {
        return ArrayList()
    }
}
