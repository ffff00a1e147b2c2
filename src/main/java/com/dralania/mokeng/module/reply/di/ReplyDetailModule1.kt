package com.dralania.mokeng.module.reply.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.module.interaction.adapter.InteractionReplyAdapter

import dagger.Module
import dagger.Provides

@Module
class ReplyDetailModule1 {
    /** The comment's answers, shared by the activity, the presenter and the adapter. */
    @ActivityScope
    @Provides
    fun provideList1(): MutableList<Reply> = mutableListOf()

    @ActivityScope
    @Provides
    fun provideAdapter1(list: MutableList<Reply>): InteractionReplyAdapter = InteractionReplyAdapter(list)
}
