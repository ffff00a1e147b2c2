/*
 * Fetches the agent list through the UserService Retrofit service obtained from the repository
 * manager.
 */
package com.dralania.mokeng.module.agent.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.AgentInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@ActivityScope
class MallAgentModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), MallAgentContract.Model {
    // The request runs on the io scheduler, results arrive on the main thread, and the response is
    // unwrapped to its result list.
    override fun agentList(map: Map<String, *>): Observable<MutableList<AgentInfo>> {
        return mRepositoryManager
                .obtainRetrofitService(UserService::class.java)
                .agentList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
    }
}
