/*
 * Provides the activity-scoped interaction list and an adapter constructed from that same list
 * instance, so anything injecting both receives the one list object.
 */
package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter
import dagger.Module
import dagger.Provides

@Module
class InteractionOfficialModule1 {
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
