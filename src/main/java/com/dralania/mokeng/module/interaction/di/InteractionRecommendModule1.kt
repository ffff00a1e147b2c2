/*
 * Provides the recommend screen's two scoped lists, interaction entries and topics, each paired
 * with an adapter constructed from that same list instance.
 */
package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.newversion.Topic
import com.dralania.mokeng.module.interaction.adapter.CircleTopicAdapter2
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter
import dagger.Module
import dagger.Provides

@Module
class InteractionRecommendModule1 {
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

    /**
     * Dagger keys bindings by full generic type, so this topic list does not clash with the
     * interaction list above.
     */
    @ActivityScope
    @Provides
    fun provideTopicList(): MutableList<Topic> {
        return mutableListOf()
    }

    @ActivityScope
    @Provides
    fun provideTopicAdapter(list: MutableList<Topic>): CircleTopicAdapter2 {
        return CircleTopicAdapter2(list)
    }
}
