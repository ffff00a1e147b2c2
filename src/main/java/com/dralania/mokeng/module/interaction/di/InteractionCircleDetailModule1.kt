/*
 * Supplies the circle detail screen's dynamic list and its adapter. Both are activity-scoped, so
 * the adapter wraps the same list instance that any other injection of
 * MutableList<InteractionInfo> in that component receives.
 */
package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter

import dagger.Provides

@dagger.Module
class InteractionCircleDetailModule1 {
    @ActivityScope
    @Provides
    fun provideList(): MutableList<InteractionInfo> {
        return mutableListOf()
    }

    @ActivityScope
    @Provides
    fun provideAdapter(list: MutableList<InteractionInfo>): InteractionAdapter {
        return InteractionAdapter(list)
    }
}
