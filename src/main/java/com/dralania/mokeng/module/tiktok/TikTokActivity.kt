/*
 * Runs a vertical video feed backed by one list. initData wires a snap-paging RecyclerView to
 * TikTokRecyclerViewAdapter, fetches one batch of posts and jumps to the opening post. Row buttons
 * arrive in onItemChildClick, which branches on the view id. Praise and follow first need a stored
 * login; they then change the same InteractionInfo objects the adapter holds and redraw only the
 * rows they touched. The TAG_Interaction subscriber patches comment counts in the same way, so the
 * adapter's data list is the only feed state.
 */
package com.dralania.mokeng.module.tiktok

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.ShareInfo
import com.dralania.mokeng.app.event.InteractionEvent
import com.dralania.mokeng.app.utils.InteractionUtils
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.home.ShareDialog
import com.jess.arms.utils.DataHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

/**
 * The short-video feed (/PAGE/interaction/tiktok): the video posts (/dynamic/getVideoList) one a
 * page, opened on the post KEY_ID; with KEY_TYPE 1 only the videos of the user KEY_OTHER. A
 * post's comment button opens its comments (TikTokCommentActivity), whose new count comes back
 * under "TAG_Interaction". The heart praises or takes the praise back (/praise/addPraise), the
 * follow button follows the author (/userRelation/follow; both need a login), share opens the
 * share sheet and the avatar the author's home.
 */
class TikTokActivity : MySupportActivity<IPresenter>(), BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Filled from the intent by TikTokActivity$$ARouter$$Autowired; it is matched against post ids
     * to choose the opening position.
     */
    @Autowired(name = "KEY_ID")
    @JvmField
    var interactionId: String? = null

    /**
     * Only the value 1 changes the request, and only together with a non-empty userId. Any other
     * value loads the general feed.
     */
    @Autowired(name = "KEY_TYPE")
    @JvmField
    var type: Int = 0

    @Autowired(name = "KEY_OTHER")
    @JvmField
    var userId: String? = null

    private val mList = mutableListOf<InteractionInfo>()
    /**
     * lazy, so the adapter wraps mList the first time initData touches it.
     */
    private val mAdapter by lazy { TikTokRecyclerViewAdapter(mList) }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.tiktok_activity

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.tiktok_back).setOnClickListener { finish() }
        val recycler = findViewById<RecyclerView>(R.id.tiktok_recycler)
        recycler.layoutManager = LinearLayoutManager(this)
        // The snap helper makes a fling settle on a single item instead of stopping between two
        // posts.
        PagerSnapHelper().attachToRecyclerView(recycler)
        mAdapter.bindToRecyclerView(recycler)
        mAdapter.onItemChildClickListener = this
        // A single request for the first 20 posts; nothing here asks for a later page.
        val params = mutableMapOf<String, Any>("pageNum" to 1, "pageSize" to 20)
        // The !! holds because the check just before it rules out null.
        if (type == 1 && !userId.isNullOrEmpty()) params["userId"] = userId!!
        repositoryManager.obtainRetrofitService(TopicService::class.java)
            .dynamicTikTok(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result ?: mutableListOf() }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<MutableList<InteractionInfo>>(errorHandler) {
                override fun onNext(list: MutableList<InteractionInfo>) {
                    mAdapter.setNewData(list)
                    val start = list.indexOfFirst { it.id == interactionId }
                    // Index 0 is already at the top, and -1 means the post is not in this batch.
                    // For example, the opening post at index 5 scrolls to position 5.
                    if (start > 0) recycler.scrollToPosition(start)
                }
            })
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // getItem gives null for a position outside the data, and the tap is then ignored.
        val item = mAdapter.getItem(position) ?: return
        when (view.id) {
            // The whole post travels as KEY_OBJECT and is parsed back from JSON by
            // TikTokCommentActivity's injector. The login callback guards the route.
            R.id.interaction_tiktok_item_comment -> ARouter.getInstance().build("/PAGE/interaction/tiktok/comment")
                .withObject("KEY_OBJECT", item)
                .navigation(this, LoginNavigationCallbackImpl())
            R.id.interaction_tiktok_item_avatar -> PageUtils.roleJumpRouter(this, item.userRole, item.userId, item.publishTargetId)
            R.id.interaction_tiktok_item_like_layout -> if (loggedIn()) praise(item)
            // A post without a userId makes the ?: return leave onItemChildClick, so nothing
            // happens.
            R.id.interaction_tiktok_item_focus -> if (loggedIn()) follow(item.userId ?: return)
            R.id.interaction_tiktok_item_share -> share(item)
        }
    }

    private fun loggedIn(): Boolean {
        // A UserInfo stored under SP_UserInfo counts as logged in. Otherwise login starts and
        // false drops this tap, so the user must tap again afterwards.
        if (DataHelper.getDeviceData(this, "SP_UserInfo") as UserInfo? != null) return true
        LoginNavigationCallbackImpl.login()
        return false
    }

    private fun praise(item: InteractionInfo) {
        repositoryManager.obtainRetrofitService(TopicService::class.java)
            .dynamicPraise(mapOf("targetId" to (item.id ?: return), "type" to 1))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ProgressSubscriber<Any>(this, errorHandler) {
                override fun onNext(any: Any) {
                    super.onNext(any)
                    // The same endpoint toggles, so the local state flips only after the server
                    // succeeds, and the response body is ignored. Example: isPraise 0 with
                    // praiseNum 4 sets the animation flag, then 5, then isPraise 1. A second tap
                    // gives 4 and isPraise 0, and the count never goes below 0.
                    if (item.isPraise == 0) {
                        item.isPlayAnimation = true
                        item.praiseNum = item.praiseNum + 1
                    } else if (item.praiseNum != 0) {
                        item.praiseNum = item.praiseNum - 1
                    }
                    item.isPraise = if (item.isPraise != 0) 0 else 1
                    // The row is found again by indexOf, and headerLayoutCount is added because
                    // adapter positions count the header rows.
                    mAdapter.notifyItemChanged(mAdapter.data.indexOf(item) + mAdapter.headerLayoutCount)
                }
            })
    }

    /** The server answers the new follow state; every post of that author in the feed takes it. */
    private fun follow(userId: String) {
        repositoryManager.obtainRetrofitService(UserService::class.java)
            .follow(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ProgressSubscriber<Int>(this, errorHandler) {
                override fun onNext(state: Int) {
                    super.onNext(state)
                    // The feed can hold several posts by one author, so each one gets the new
                    // state and is redrawn.
                    mAdapter.data.forEachIndexed { i, info ->
                        if (info.userId == userId) {
                            info.isFollow = state
                            mAdapter.notifyItemChanged(i + mAdapter.headerLayoutCount)
                        }
                    }
                }
            })
    }

    private fun share(item: InteractionInfo) {
        // With no stored user the invite code is left empty, and the share still opens.
        val userInfo = DataHelper.getDeviceData(this, "SP_UserInfo") as UserInfo?
        val share = ShareInfo(item.id ?: return, "https://www.app-share.example/skip.html?timelineId=${item.id}",
            InteractionUtils.contentStr(item.content ?: "", item.topicId, item.topicList), "Dynamic",
            getString(R.string.dynamic_hot_on_moc), item.videoSnapshot?.let { mutableListOf(it) } ?: mutableListOf(),
            "pages/discover/recommendDetail?targetId=${item.id}&incode=${userInfo?.inviteCode ?: ""}", videoUrl = item.videoUrl)
        ShareDialog.newInstance(share).show(supportFragmentManager, "Share")
    }

    @Subscriber(tag = "TAG_Interaction")
    fun interactionEvent(event: InteractionEvent) {
        // Events for posts outside this feed, or events without a replyCount, change nothing.
        val i = mAdapter.data.indexOfFirst { it.id == event.interactionId }
        if (i < 0 || event.replyCount == null) return
        mAdapter.data[i].commentNum = event.replyCount
        mAdapter.notifyItemChanged(i + mAdapter.headerLayoutCount)
    }
}
