/*
 * Provides one activity-scoped mutable reply list and a ReplyAdapter built on that same list.
 * Within one component, the adapter and anything injecting the list share one instance.
 */
package com.dralania.mokeng.module.reply.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.module.reply.adapter.ReplyAdapter

import dagger.Module
import dagger.Provides

@Module
class ReplyModule1 {
    @ActivityScope
    @Provides
    fun provideList1(): MutableList<Reply> = mutableListOf()

    @ActivityScope
    @Provides
    fun provideAdapter1(list: MutableList<Reply> ): ReplyAdapter = ReplyAdapter(list)
}
