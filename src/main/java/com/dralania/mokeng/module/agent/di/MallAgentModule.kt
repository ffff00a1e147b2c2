/*
 * Provides an empty agent list and an adapter built around that list, both in activity scope.
 */
package com.dralania.mokeng.module.agent.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.AgentInfo
import com.dralania.mokeng.module.agent.adapter.MallAgentAdapter
import dagger.Module
import dagger.Provides

@Module
class MallAgentModule {

    @ActivityScope
    @Provides
    fun provideList(): MutableList<AgentInfo> {
        return ArrayList()
    }

    @ActivityScope
    @Provides
    fun provideAdapter(list: MutableList<AgentInfo>): MallAgentAdapter {
        return MallAgentAdapter(list)
    }

}
