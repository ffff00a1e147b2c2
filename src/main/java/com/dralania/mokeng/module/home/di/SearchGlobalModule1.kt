/*
 * Supplies the search screen's Dagger graph with one empty ArrayList per result type and an
 * adapter built over that same list. Both are ActivityScope, so the adapter and anything injecting
 * the list share one instance. Filling the injected list and notifying the adapter changes what is
 * shown.
 */
package com.dralania.mokeng.module.home.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.AgentInfo
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.LuckInfo
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.data.entity.UserExpertInfo
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import com.dralania.mokeng.module.home.adapter.SearchAgentAdapter
import com.dralania.mokeng.module.home.adapter.SearchLuckAdapter
import com.dralania.mokeng.module.home.adapter.SearchStudioAdapter
import com.dralania.mokeng.module.interaction.adapter.ExpertAdapter
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter3
import com.dralania.mokeng.module.newversion.adapter.ProductListAdapter1
import dagger.Module
import dagger.Provides

@Module
class SearchGlobalModule1 {
    /**
     * The scope matters: without it each injection point would get its own fresh list, and the
     * adapter would no longer hold the list others fill.
     */
    @ActivityScope
    @Provides
    fun provideList1(): MutableList<UserExpertInfo> {
        // Starts empty; rows appear only once results are added to this shared list.
        return ArrayList()
    }

    @ActivityScope
    @Provides
    fun provideAdapter1(list: MutableList<UserExpertInfo>): ExpertAdapter {
        return ExpertAdapter(list)
    }

    @ActivityScope
    @Provides
    fun provideList3(): MutableList<StudioInfo> {
        return ArrayList()
    }

    @ActivityScope
    @Provides
    fun provideAdapter3(list: MutableList<StudioInfo>): SearchStudioAdapter {
        return SearchStudioAdapter(list)
    }

    @ActivityScope
    @Provides
    fun provideList4(): MutableList<AgentInfo> {
        return ArrayList()
    }

    @ActivityScope
    @Provides
    fun provideAdapter4(list: MutableList<AgentInfo>): SearchAgentAdapter {
        return SearchAgentAdapter(list)
    }

    @ActivityScope
    @Provides
    fun provideList5(): MutableList<InteractionInfo> {
        return ArrayList()
    }

    @ActivityScope
    @Provides
    fun provideAdapter5(list: MutableList<InteractionInfo>): InteractionAdapter3 {
        return InteractionAdapter3(list)
    }

    /**
     * Dagger must resolve the MutableList<ProtoInfo> parameter from a binding in the component,
     * since this module has no provider for that type.
     */
    @ActivityScope
    @Provides
    fun provideAdapter6(list: MutableList<ProtoInfo>): ProductListAdapter1 {
        return ProductListAdapter1(list)
    }

    @ActivityScope
    @Provides
    fun provideList8(): MutableList<LuckInfo> {
        return ArrayList()
    }

    /**
     * Same pattern as the others: the adapter wraps the scoped LuckInfo list rather than a copy
     * made here.
     */
    @ActivityScope
    @Provides
    fun provideAdapter8(list: MutableList<LuckInfo>): SearchLuckAdapter {
        return SearchLuckAdapter(list)
    }
}
