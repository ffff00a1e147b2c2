package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter
import dagger.Module
import dagger.Provides

@Module
class InteractionFollowModule1 {
    /** Scoped so the presenter's list and the adapter's list are one instance. */
    @ActivityScope
    @Provides
    fun provideList(): MutableList<InteractionInfo> = mutableListOf()

    @ActivityScope
    @Provides
    fun provideAdapter(list: MutableList<InteractionInfo>): InteractionAdapter = InteractionAdapter(list)
}
