/*
 * Supplies one activity-scoped Reply list and builds the activity-scoped ReplyChildrenAdapter from
 * that same injected list instance.
 */
package com.dralania.mokeng.module.dynamic.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.module.reply.adapter.ReplyChildrenAdapter
import dagger.Module
import dagger.Provides

@Module
class DynamicDetailModule1 {

    @ActivityScope
    @Provides
    fun provideList1(): MutableList<Reply> {
        return ArrayList<Reply>()
    }

    @ActivityScope
    @Provides
    fun provideAdapter1(list: MutableList<Reply>): ReplyChildrenAdapter {
        return ReplyChildrenAdapter(list)
    }

}
