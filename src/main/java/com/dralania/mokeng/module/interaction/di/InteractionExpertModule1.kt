/*
 * Supplies one list of interaction entries and an adapter built from it, both scoped to the
 * activity component so repeated injections within one component share them.
 */
package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter
import dagger.Module
import dagger.Provides

@Module
class InteractionExpertModule1 {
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
