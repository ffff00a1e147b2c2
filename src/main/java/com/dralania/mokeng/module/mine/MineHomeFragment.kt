/*
 * Draws the profile from the UserInfo kept in the framework cache under the kept "UserInfo" key,
 * and wires each entry row to an ARouter route through LoginNavigationCallbackImpl. show() is the
 * only place the profile or logged-out state is drawn; it runs from initData, onResume, a
 * refreshed server copy and the TAG_Login event. refresh() fetches the cached user's info by id
 * and draws the reply only if the same user is still cached when it arrives. Every view lookup
 * goes through the root view kept in initView.
 */
package com.dralania.mokeng.module.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.event.LoginEvent
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber
import java.util.Locale

/**
 * The home page's "我的" tab: the logged-in user's profile (refreshed from /user/info each time the
 * tab is shown) and the entries to notifications, reservations and settings; a logged-out user sees a login entry instead.
 */
class MineHomeFragment : MySupportFragment<IPresenter>() {

    companion object {
        fun newInstance(): MineHomeFragment = MineHomeFragment()
    }

    /**
     * Set in initView; initData and show return early while it is null.
     */
    private var root: View? = null

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.mine_home_fragment, container, false).also { root = it }

    override fun initData(savedInstanceState: Bundle?) {
        // Without a root view nothing is wired and nothing is drawn.
        val view = root ?: return
        // The login row calls login directly instead of going through a route.
        view.findViewById<View>(R.id.mine_login).setOnClickListener { LoginNavigationCallbackImpl.login() }
        view.findViewById<View>(R.id.mine_notification).setOnClickListener {
            ARouter.getInstance().build("/PAGE/mine/notification").navigation(activity, LoginNavigationCallbackImpl())
        }
        view.findViewById<View>(R.id.mine_reserve).setOnClickListener {
            ARouter.getInstance().build("/PAGE/mine/reserve").navigation(activity, LoginNavigationCallbackImpl())
        }
        view.findViewById<View>(R.id.mine_orders).setOnClickListener {
            ARouter.getInstance().build("/PAGE/buy/home").navigation(activity, LoginNavigationCallbackImpl())
        }
        view.findViewById<View>(R.id.mine_setting).setOnClickListener {
            ARouter.getInstance().build("/PAGE/mine/setting").navigation(activity, LoginNavigationCallbackImpl())
        }
        // The profile row opens the user's own home page (no KEY_ID: the logged-in user).
        view.findViewById<View>(R.id.mine_profile).setOnClickListener {
            ARouter.getInstance().build("/PAGE/mine/information").navigation(activity, LoginNavigationCallbackImpl())
        }
        // The wallet, diamond, wants, vitality and badge pages; a logged-out user is sent to log in first.
        mapOf(
            R.id.mine_wallet to "/PAGE/base/wallet",
            R.id.mine_diamond to "/PAGE/mine/diamond/recharge",
            R.id.mine_diamond_score to "/PAGE/mine/diamond/score",
            R.id.mine_vip to "/PAGE/vip/center",
            R.id.mine_want to "/PAGE/mine/want",
            R.id.mine_vitality to "/PAGE/vitality/list",
            R.id.mine_badge to "/PAGE/mine/badge"
        ).forEach { (id, path) ->
            view.findViewById<View>(id).setOnClickListener {
                // Each listener captures the path of its own map entry.
                ARouter.getInstance().build(path).navigation(activity, LoginNavigationCallbackImpl())
            }
        }
        // The coin page has no route: it is opened directly, for a logged-in user only.
        view.findViewById<View>(R.id.mine_coin).setOnClickListener {
            // The login check runs at tap time, so a login or logout after the page was drawn is
            // respected.
            if (cachedUser() == null) LoginNavigationCallbackImpl.login()
            else startActivity(android.content.Intent(requireContext(), MineCoinActivity::class.java))
        }
        // The cached user is drawn at once, before any network reply.
        show(cachedUser())
    }

    override fun onResume() {
        super.onResume()
        // The cached copy is drawn first and then replaced by the server's answer, if one arrives
        // for the same user.
        show(cachedUser())
        refresh()
    }

    /**
     * Null when cache is null or holds nothing under the key, and both read as logged out; a
     * stored value of another type would make this cast throw.
     */
    private fun cachedUser(): UserInfo? = cache?.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?

    /** Reloads the cached user's profile from the server; the cache keeps the token it had. */
    private fun refresh() {
        // A logged-out state, or a user without an id, sends no request.
        val user = cachedUser() ?: return
        val id = user.id ?: return
        // A null result fails inside the map and goes to errorHandler, so the screen keeps the
        // cached drawing.
        repositoryManager.obtainRetrofitService(UserService::class.java)
            .getUserInfo(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<UserInfo>(errorHandler) {
                override fun onNext(t: UserInfo) {
                    // A logout while the request was running wins.
                    if (cachedUser()?.id != id) return
                    // The server copy is only drawn, not stored, so the next cachedUser() draw on
                    // resume shows the cached values again until this request answers.
                    show(t)
                }
            })
    }

    @Subscriber(tag = "TAG_Login")
    fun loginEvent(event: LoginEvent) {
        // On success the event's user is drawn directly rather than read from the cache; on
        // failure, whatever the cache holds is drawn, or the logged-out state if it holds nothing.
        show(if (event.isSuccess) event.userInfo else cachedUser())
        // refresh reads the cache, so it sends a request only if the cache already holds a user
        // with an id.
        if (event.isSuccess) refresh()
    }

    private fun show(user: UserInfo?) {
        val view = root ?: return
        // The profile and login rows are never visible at the same time.
        view.findViewById<View>(R.id.mine_profile).visibility = if (user == null) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.mine_login).visibility = if (user == null) View.VISIBLE else View.GONE
        val avatar = view.findViewById<ImageView>(R.id.mine_avatar)
        if (user == null) {
            // The logged-out branch resets only the avatar; the name, ID and count views keep
            // their last text.
            avatar.setImageResource(R.mipmap.ic_default_avatar)
            return
        }
        view.findViewById<TextView>(R.id.mine_name).text = user.nickName
        // A null id shows as "ID: "; with id 7 and invite code AB12 the line reads "ID: 7  邀请码:
        // AB12".
        view.findViewById<TextView>(R.id.mine_id).text =
            if (user.inviteCode.isNullOrEmpty()) "ID: ${user.id ?: ""}" else "ID: ${user.id ?: ""}  邀请码: ${user.inviteCode}"
        // The counts use the default locale, so 12 follows read "关注 12".
        view.findViewById<TextView>(R.id.mine_focus).text = String.format(Locale.getDefault(), "关注 %d", user.followNum)
        view.findViewById<TextView>(R.id.mine_fans).text = String.format(Locale.getDefault(), "粉丝 %d", user.fansNum)
        // Glide is tied to this fragment, and the default avatar shows while the image loads and
        // when loading fails.
        GlideArms.with(this)
            .load(user.avatar)
            .placeholder(R.mipmap.ic_default_avatar)
            .error(R.mipmap.ic_default_avatar)
            .into(avatar)
    }
}
