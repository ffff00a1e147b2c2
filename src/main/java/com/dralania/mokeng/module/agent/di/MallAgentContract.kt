/*
 * Declares the MVP contract for the agent list: a View that hides loading with a completion flag,
 * and a Model that fetches agents.
 */
package com.dralania.mokeng.module.agent.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.AgentInfo
import io.reactivex.Observable

interface MallAgentContract {
//    ：需要与View进行交互
    interface View : IView {
        fun hideLoading(complete :Boolean)
    }

//    ：只要跟数据打交道的，都是它
    interface Model : IModel {
        fun agentList(map: @JvmWildcard Map<String, *>): Observable<MutableList<AgentInfo>>

    }
}
