/*
 * Keeps the cached logged-in user in step with the server. When the view's lifecycle reaches
 * ON_CREATE, the cached UserInfo is shown at once; then the same user is fetched by id and the
 * answer goes to save. updateUserInfo also ends in save. save copies the tokens over from the
 * cached user, stores the result with saveToken and shows it. The edit and nickname requests show
 * progress on the top activity.
 */
package com.dralania.mokeng.module.mine.di

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.constant.Constants
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.EditNameData
import com.dralania.mokeng.app.saveToken
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.RxLifecycleUtils
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import javax.inject.Inject

/**
 * 编辑资料: shows the logged-in user's profile, saves each edited field through /user/editUser and
 * opens the nickname page with the server's terms for a name change.
 */
@ActivityScope
class MineEditPresenter @Inject constructor(model: MineEditContract.Model, rootView: MineEditContract.View) : BasePresenter<MineEditContract.Model, MineEditContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mApplication: Application

    /**
     * Reads the user kept under the "UserInfo" keep-key in the app component's extras cache. It
     * gives null when no such entry exists.
     */
    private fun cachedUser(): UserInfo? =
            ArmsUtils.obtainAppComponentFromContext(mApplication).extras().get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // With no cached user, nothing is shown or fetched. With a cached user but no id, the
        // cached data is shown but not refreshed.
        val user = cachedUser() ?: return
        mRootView!!.showUserInfo(user)
        mModel!!.userInfo(user.id ?: return)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<UserInfo>(mErrorHandler) {
                    override fun onNext(t: UserInfo) = save(t)
                })
    }

    /** Opens the nickname page (its result comes back under request code Edit_Nick). */
    fun editNameData(name: String) {
        mModel!!.editNameData()
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ProgressSubscriber<EditNameData>(mAppManager.getTopActivity(), mErrorHandler) {
                    override fun onNext(t: EditNameData) {
                        super.onNext(t)
                        // name is the nickname the caller passes in, and t is the server's
                        // name-change data. Both travel as extras under KEY_NAME and KEY_OBJECT,
                        // and the page opens from the top activity.
                        ARouter.getInstance()
                                .build("/PAGE/mine/edit/nick")
                                .withString("KEY_NAME", name)
                                .withSerializable("KEY_OBJECT", t)
                                .navigation(mAppManager.getTopActivity(), Constants.RequestCode.Edit_Nick)
                    }
                })
    }

    /**
     * Sends each field edit as it is given. On success the returned user goes through save.
     */
    fun updateUserInfo(map: Map<String, Any>) {
        mModel!!.updateUserInfo(map)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ProgressSubscriber<UserInfo>(mAppManager.getTopActivity(), mErrorHandler) {
                    override fun onNext(t: UserInfo) {
                        super.onNext(t)
                        save(t)
                    }
                })
    }

    /** The profile answers carry no login token: the saved user keeps its own. */
    private fun save(t: UserInfo) {
        val user = cachedUser() ?: return
        // Drops any answer for a different user, for example one that arrives after the cached
        // user has changed, so it does not replace the logged-in profile.
        if (t.id != user.id) return
        // The cached token always wins. ryToken is kept from the answer when it has one and is
        // taken from the cache only when it does not.
        t.token = user.token
        t.ryToken = t.ryToken ?: user.ryToken
        // Stores t through the saveToken extension before the view shows it.
        mApplication.saveToken(t)
        mRootView!!.showUserInfo(t)
    }
}
