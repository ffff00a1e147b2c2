/*
 * Provides the activity-scoped lists and adapters for the interaction screen.
 */
package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.newversion.Topic
import com.dralania.mokeng.module.interaction.adapter.CircleTopicAdapter2
import com.dralania.mokeng.module.interaction.adapter.InteractionNewAdapter
import dagger.Module
import dagger.Provides

@Module
class InteractionAllModule1 {
    @ActivityScope
    @Provides
    fun provideList(): List<InteractionInfo> {
        // Being activity-scoped, this one empty ArrayList is the instance handed to the adapter
        // and to anything else injecting List<InteractionInfo>, so items added through it appear
        // in the adapter.
        return ArrayList()
    }

    @ActivityScope
    @Provides
    fun provideAdapter(list: List<InteractionInfo>) = InteractionNewAdapter(list)


    @ActivityScope
    @Provides
    fun provideTopicList(): List<Topic> {
        // The same sharing applies here between the topic list and CircleTopicAdapter2.
        return ArrayList()
    }

    @ActivityScope
    @Provides
    fun provideTopicAdapter(list: List<Topic>) = CircleTopicAdapter2(list)
}
