/*
 * Provides one activity-scoped empty list and a ReplyChildrenAdapter built on that same list. Code
 * that injects both shares the adapter's backing data.
 */
package com.dralania.mokeng.module.reply.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.module.reply.adapter.ReplyChildrenAdapter
import dagger.Module
import dagger.Provides

@Module
class EvaluationDetailModule1 {

    /**
     * ActivityScope gives one list per component, so the adapter and injectors get the same
     * instance.
     */
    @ActivityScope
    @Provides
    fun provideList1(): List<Reply> = arrayListOf()

    @ActivityScope
    @Provides
    fun provideAdapter1(list: List<Reply>): ReplyChildrenAdapter {
        return ReplyChildrenAdapter(list)
    }
}
