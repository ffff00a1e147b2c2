/*
 * Shows a paged list of discussion messages and lets the user post to it, either on a general
 * board when allianceId is null or on one alliance's board otherwise. The page object's load
 * builds the query, fetches through GameService on the io thread and appends the results to mList,
 * which the adapter displays. Pull-to-refresh, load-more and every onResume drive that loader.
 * Posting, from the keyboard or from the leader-only notification editor, calls the add endpoint
 * and then reloads the first page and clears the input. allianceId is shared state that picks type
 * 0 or 1 in every request.
 */
package com.dralania.mokeng.module.game.alliance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.constant.Constants
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.AllianceDiscussion
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.notifyInserted
import com.dralania.mokeng.app.pictureselector.OnAddPicClickListenerImpl
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.decoration.SpacingItemDecoration1
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.game.adapter.GameDiscussionAdapter
import com.dralania.mokeng.widget.FontTextView1
import com.dralania.mokeng.widget.MsgEditText
import com.dralania.mokeng.widget.photobrowser.PhotoBrowserActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

class GameAllianceDiscussionActivity : MySupportActivity<IPresenter> () {

    @JvmField
    var allianceId: String? = null
    /**
     * Only has an effect together with a non-null allianceId, where it shows the notification
     * button.
     */
    @JvmField
    var leader = false
    private var mUserInfo: UserInfo? = null

    /**
     * The adapter holds this same list instance, so adding to it in onNext changes what is shown
     * once the adapter is notified.
     */
    private val mList by lazy { mutableListOf<AllianceDiscussion>() }
    private val mAdapter by lazy { GameDiscussionAdapter(mList) }
    private val page by lazy { object : Page1() {
        override fun load(pageNumber: Int, limit: Int) {
            val map = hashMapOf<String, Any>()
            map["pageNumber"] = pageNumber
            map["pageSize"] = limit
            // An empty allianceId still gives type 1, but the check below then leaves unionId out.
            map["type"] = if (allianceId == null) 0 else 1
            if (allianceId != null && allianceId!!.isNotEmpty()) {
                map["unionId"] = allianceId!!
            }

            repositoryManager.obtainRetrofitService(GameService::class.java)
                .gameAllianceDiscussion(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle(this@GameAllianceDiscussionActivity))
                .subscribe(object : ErrorHandleSubscriber<List<AllianceDiscussion>>(errorHandler) {
                    override fun onNext(discussions: List<AllianceDiscussion>) {
                        // Clearing only on the first page makes a refresh replace the list, while
                        // load-more appends to it.
                        if (isFirstPage) mList.clear()
                        mList.addAll(discussions)
                        mAdapter.notifyInserted(discussions.size)
                        // Passes whether the page came back short; for example, 7 items with a
                        // pageSize of 10 gives true.
                        findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(discussions.size < pageSize)
                        // Reports success only when at least one item arrived, so an empty page
                        // counts like a failed load.
                        finishLoad(discussions.isNotEmpty())
                    }

                    override fun onError(t: Throwable) {
                        finishLoad(false)
                        findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(false)
                        super.onError(t)
                    }

                    // This runs after onNext, so hideLoading(false) here comes after the call in
                    // onNext.
                    override fun onComplete() {
                        super.onComplete()
                        finishLoad()
                        findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(false)
                    }
                })
        }
    } }

    override fun initView(savedInstanceState: Bundle?) = R.layout.game_alliance_discussion

    override fun initData(savedInstanceState: Bundle?) {
        // The cast is nullable, so a missing cache entry leaves mUserInfo null and setUserId is
        // skipped below.
        mUserInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?

        findViewById<ImageView>(R.id.game_close).setOnClickListener { finish() }
        findViewById<FontTextView1>(R.id.game_title).text = if (allianceId == null) "留言板" else "联盟留言板"
        // Visible only when a leader views a specific alliance's board.
        findViewById<ImageView>(R.id.game_notification).visibility = if (allianceId == null || !leader) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.game_notification).setOnClickListener {
            // Request code Edit must match the check in onActivityResult, or the returned text is
            // never posted.
            ARouter.getInstance().build("/PAGE/base/edit")
                    .withInt("KEY_ATTACH", 100)
                    .withString("KEY_OTHER", "发送联盟通知")
                    .withString("KEY_TYPE", "TYPE_ALLIANCE_NOTIFICATION")
                .navigation(activity, Constants.RequestCode.Edit)
        }

        findViewById<RecyclerView>(R.id.game_alliance_join_recycler).layoutManager = LinearLayoutManager(activity)
        // The guard adds the spacing decoration once, even if initData runs again on the same
        // RecyclerView.
        if (findViewById<RecyclerView>(R.id.game_alliance_join_recycler).itemDecorationCount == 0) {
            findViewById<RecyclerView>(R.id.game_alliance_join_recycler).addItemDecoration(SpacingItemDecoration1(10.dp2px()))
        }
        mAdapter.bindToRecyclerView(findViewById(R.id.game_alliance_join_recycler))
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.game_alliance_discussion_avatar, R.id.game_alliance_discussion_name -> {
                    // The position indexes mList directly, because mList is the adapter's data.
                    PageUtils.roleJumpRouter(activity, 0, mList[position].userId)
                }

                R.id.game_alliance_discussion_picture -> {
                    val imageInfo = LocalMedia().apply { path = mList[position].imgUrl }
                    // The suffix check ignores case, so ".GIF" also gets the gif mime type before
                    // the browser opens.
                    if (imageInfo.path.endsWith("gif", true))
                        imageInfo.mimeType = "image/gif"
                    PhotoBrowserActivity.start(activity, imageInfo)
                }
            }
        }
        // A null user id is passed on as an empty string.
        mUserInfo?.let { mAdapter.setUserId(it.id.orEmpty()) }

        // A refresh reloads from the first page; load-more requests the following page.
        findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page.loadPage(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page.loadPage(false)
            }
        })

        initReply()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .fitsLayoutOverlapEnable(true)
                .statusBarView(R.id.status_bar_view)
                .navigationBarDarkIcon(true)
                .navigationBarColor(R.color.custom_white)
                .init()
    }

    override fun onResume() {
        super.onResume()

        // The first load happens here, not in initData. The list is also reloaded each time the
        // activity returns, including after the image post page closes.
        page.loadPage(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On the general board any activity result is ignored, so notifications can only be posted
        // for an alliance.
        allianceId ?: return

        if (Activity.RESULT_OK == resultCode && Constants.RequestCode.Edit == requestCode) {
            val map = mutableMapOf<String, Any>()
            // Expects the edit page to return its text under KEY_OBJECT in the result intent.
            map["content"] = data!!.getStringExtra("KEY_OBJECT")!!
            // Unlike the keyboard post, this request always sends type 1 and also sends state 1.
            map["type"] = 1
            map["state"] = 1
            if (!allianceId.isNullOrEmpty()) {
                map["unionId"] = allianceId!!
            }

            repositoryManager.obtainRetrofitService(GameService::class.java)
                    .gameAllianceDiscussionAdd(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(object : ProgressSubscriber<Any>(activity, errorHandler) {
                        // After a successful post, the first page is reloaded so the new message
                        // shows, and the input is emptied.
                        override fun onNext(t: Any) {
                            page.loadPage(true)
                            findViewById<MsgEditText>(R.id.reply_bottom_send).setText("")
                            findViewById<MsgEditText>(R.id.reply_bottom_send).clearFocus()
                        }
                    })
        }
    }

    private fun initReply() {
        // The praise animation in the shared reply bar is hidden on this screen.
        findViewById<LottieAnimationView>(R.id.reply_bottom_praise).visibility = View.GONE
        findViewById<MsgEditText>(R.id.reply_bottom_send).setOnEditorActionListener { _, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEND || (null != keyEvent && KeyEvent.KEYCODE_ENTER == keyEvent.keyCode && KeyEvent.ACTION_DOWN == keyEvent.action)) {
                repositoryManager.obtainRetrofitService(GameService::class.java)
                        .gameAllianceDiscussionAdd(mutableMapOf<String, Any>().apply {
                            // The text is read when the action fires, so whatever the field holds
                            // at that moment is posted.
                            this["content"] = findViewById<MsgEditText>(R.id.reply_bottom_send).content()
                            // Uses the same type rule as the list query: 0 without an alliance, 1
                            // with one.
                            this["type"] = if (allianceId == null) 0 else 1
                            if (!allianceId.isNullOrEmpty()) {
                                this["unionId"] = allianceId!!
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxLifecycleUtils.bindToLifecycle(this))
                        .subscribe(object : ProgressSubscriber<Any>(activity, errorHandler) {
                            override fun onNext(t: Any) {
                                page.loadPage(true)
                                findViewById<MsgEditText>(R.id.reply_bottom_send).setText("")
                                findViewById<MsgEditText>(R.id.reply_bottom_send).clearFocus()
                            }
                        })
                // Returning true consumes the action, so the IME does not handle it further.
                return@setOnEditorActionListener true
            }

            // Returning false when nothing was sent leaves the editor action unconsumed, so the
            // default handling still runs.
            false
        }
        // After an image is picked, the result, the typed text and allianceId go to the add page,
        // and the input here is cleared.
        findViewById<ImageView>(R.id.reply_bottom_image).setOnClickListener {
            OnAddPicClickListenerImpl(activity, PictureMimeType.ofImage(), 1, null, object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    ARouter.getInstance().build("/PAGE/game/alliance/discussion/add")
                        .withString("KEY_NAME", findViewById<MsgEditText>(R.id.reply_bottom_send).text.toString())
                        .withObject("KEY_LIST", result)
                        .withString("KEY_ID", allianceId)
                        .navigation(activity, LoginNavigationCallbackImpl())
                    // The text is cleared only after it has been passed to the add page, so it
                    // moves there rather than being lost.
                    findViewById<MsgEditText>(R.id.reply_bottom_send).setText("")
                    findViewById<MsgEditText>(R.id.reply_bottom_send).clearFocus()
                }
                // Cancelling the picker leaves the typed text in place.
                override fun onCancel() {}
            }).onAddPicClick()
        }
    }
}
