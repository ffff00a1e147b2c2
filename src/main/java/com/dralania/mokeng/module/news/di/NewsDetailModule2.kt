/*
 * Provides one mutable reply list per activity scope and builds the InteractionReplyAdapter on
 * that same list, so the adapter and its injected holders share one instance.
 */
package com.dralania.mokeng.module.news.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.module.interaction.adapter.InteractionReplyAdapter
import dagger.Module
import dagger.Provides

@Module
class NewsDetailModule2 {
    @ActivityScope
    @Provides
    fun provideList(): MutableList<Reply> = mutableListOf()

    @ActivityScope
    @Provides
    fun provideAdapter(list: MutableList<Reply>): InteractionReplyAdapter {
        return InteractionReplyAdapter(list)
    }

}
