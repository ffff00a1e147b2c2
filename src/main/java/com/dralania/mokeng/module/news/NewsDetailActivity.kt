/*
 * Shows one news item or studio notice with a media banner, an author header, a linked product and
 * a paged reply list, and lets the user praise it and post replies. initData checks newsId and
 * wires the banner, the list, load-more and the send field, then asks the presenter for the
 * detail. The presenter answers through updateNewsInfo, which stores mNewsInfo and fills the
 * views. The send field, author header, product link and picture reply all start from mNewsInfo,
 * so they do nothing until the detail has arrived. Later callbacks (countPlus, deleteCount,
 * updatePraise) change the comment count and praise state kept in mNewsInfo and refresh the views
 * to match.
 */
package com.dralania.mokeng.module.news

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.OnClick

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.http.imageloader.glide.GlideArms
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.pictureselector.OnAddPicClickListenerImpl
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.LocalImageLoaderSquare
import com.dralania.mokeng.app.utils.LocalVideoLoader
import com.dralania.mokeng.app.utils.OnDoubleClickListener
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.interaction.adapter.InteractionReplyAdapter
import com.dralania.mokeng.module.news.di.DaggerNewsDetailComponent
import com.dralania.mokeng.module.news.di.NewsDetailContract
import com.dralania.mokeng.module.news.di.NewsDetailPresenter
import com.dralania.mokeng.widget.photobrowser.PhotoBrowserActivity
import com.dralania.mokeng.widget.popup.PopupInput
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.dralania.mokeng.app.utils.BannerMedia
import com.dralania.mokeng.app.utils.CustomBannerMultiAdapter
import com.youth.banner.utils.ViewItemBean

import kotlinx.android.synthetic.main.news_activity_detail.*

import javax.inject.Inject
import razerdp.basepopup.BasePopupWindow

class NewsDetailActivity : MySupportActivity<NewsDetailPresenter>(), NewsDetailContract.View, OnBannerListener<BannerMedia> {

    /**
     * initData finishes the activity at once when this is empty, and the later newsId!! assertions
     * rely on that check.
     */
    @JvmField var newsId: String? = null
    /**
     * Every reply request and picture-reply navigation sends this value as "type", or 1 when it is
     * zero or negative.
     */
    @JvmField var type: Int = 0  // 2 loads a studio notice, anything else a news item
    /**
     * When true, initData gives focus to the bottom send field.
     */
    @JvmField var showKeyboard: Boolean = false
    @Inject lateinit var childrenAdapter: InteractionReplyAdapter
    /**
     * Reply item clicks read mList[position], so adapter positions must index this list.
     */
    @Inject lateinit var mList: List<Reply>
    /**
     * Stays null until updateNewsInfo runs, so every handler wrapped in mNewsInfo?.let is a no-op
     * before then.
     */
    private var mNewsInfo: InteractionInfo? = null
    private var rep: Reply? = null
    /**
     * Unchecked cast of the layout's banner view, so the typed adapter and this activity as
     * OnBannerListener can be attached.
     */
    private val newsBanner get() = news_detail_banner as Banner<BannerMedia, CustomBannerMultiAdapter>
    override val myFragmentManager: FragmentManager = supportFragmentManager

    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        DaggerNewsDetailComponent.builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (TextUtils.isEmpty(newsId)) {
            showToast(this, R.string.params_error)
            finish()
            return
        }
        // The enter transition waits until updateNewsInfo calls startPostponedEnterTransition, so
        // it plays with content already bound.
        postponeEnterTransition()
        // A double tap on the header scrolls the page back to the top.
        header.setOnTouchListener(OnDoubleClickListener {
            news_detail_scroll.smoothScrollTo(0, 0)
        })
        newsBanner.setLoopTime(4000)
        newsBanner.setOnBannerListener(this)
        newsBanner.setIndicator(CircleIndicator(this))
        newsBanner.setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        childrenAdapter.bindToRecyclerView(recyclerView)
        // Tapping a reply opens an input popup that names that reply's author and sends the typed
        // text as a reply to it.
        childrenAdapter.setOnItemClickListener { adapter, view, position ->
            val input = PopupInput(activity, getString(R.string.reply) + " " + mList[position].userName, object : PopupInput.EditResultListener {
                override fun result(s: String) {
                    mPresenter?.replyAdd(mutableMapOf<String, Any>().apply {
                        this["content"] = s
                        this["type"] = if (type > 0) type else 1
                        // Level 1 with targetId set to the tapped reply's id marks a reply to an
                        // existing reply, not to the item itself.
                        this["level"] = 1
                        this["targetId"] = mList[position].id
                    }, if (mList[position].targetReply == null) -1 else position)
                }
            })
            input.setAdjustInputMethod(true)
                    .setAutoShowInputMethod(input.findViewById<EditText>(R.id.ed_input), true)
                    .setAdjustInputMode(R.id.ed_input, BasePopupWindow.FLAG_KEYBOARD_ALIGN_TO_ROOT or BasePopupWindow.FLAG_KEYBOARD_ANIMATE_ALIGN)
                    .showPopupWindow()
        }
        // The presenter handles child-view clicks and load-more directly, so it must implement
        // both listener types.
        childrenAdapter.setOnItemChildClickListener(mPresenter)
        // Pull-to-refresh is off; the list only pages forward through load-more.
        swipeRefresh.setEnableRefresh(false)
        swipeRefresh.setOnLoadMoreListener(mPresenter)
        reply_bottom_send.setOnEditorActionListener({ v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && event.action == KeyEvent.ACTION_DOWN) {
                mNewsInfo?.let {
                    mPresenter?.replyAdd(mutableMapOf<String, Any>().apply {
                        this["content"] = reply_bottom_send.content()
                        this["type"] = if (type > 0) type else 1
                        // Level 0 targets the item itself. targetId and protoId are added only
                        // when the item's id and pId are non-blank.
                        this["level"] = 0
                        it.id?.let { id ->
                            if (id.isNotBlank()) {
                                this["targetId"] = id
                            }
                        }
                        it.pId?.let { pid ->
                            if (pid.isNotBlank()) {
                                this["protoId"] = pid
                            }
                        }
                    }, -1)
                }
            }
            false
        })
        if (showKeyboard) reply_bottom_send.requestFocus()
        // Type 2 loads a studio notice, any other value loads a news item. Either way the result
        // comes back through updateNewsInfo.
        if (type == 2) mPresenter?.studioNoticeDetail(newsId!!) else mPresenter?.newsDetail(newsId!!)
        // A "kl_detail" action is recorded with newsId as target each time initData runs.
        mPresenter?.actionRecord(mutableMapOf<String, Any>().apply {
            put("event", "kl_detail")
            put("target", newsId!!)
        })
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true) // 解决软键盘与底部输入框冲突问题
                .statusBarDarkFont(true)
                .fitsLayoutOverlapEnable(true)
                .statusBarView(R.id.status_view)
                .navigationBarDarkIcon(true)
                .navigationBarColor(R.color.custom_white)
                .init()
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.news_activity_detail
    }

    /**
     * ButterKnife routes each listed view here, and the handler branches on view id.
     */
    @OnClick(R.id.back, R.id.interaction_item, R.id.reply_bottom_praise, R.id.reply_bottom_reply, R.id.news_detail_product_layout)
    fun onClick(view: View) {
        when (view.id) {
            R.id.back -> finish()
            R.id.interaction_item -> mNewsInfo?.let {
                PageUtils.roleJumpRouter(activity, it.userRole, it.userId, it.publishTargetId)
            }
            R.id.news_detail_product_layout -> {
                mNewsInfo?.let {
                    mPresenter?.actionRecord(mutableMapOf<String, Any>().apply {
                        put("event", "kl_click_link")
                        // An absent pId is recorded as an empty targetId while the navigation
                        // still runs.
                        put("targetId", it.pId ?: "")
                    })
                    ARouter.getInstance()
                            .build("/PAGE/prssoduct")
                            .withString("KEY_ID", it.pId)
                            .navigation()
                }
            }
            R.id.reply_bottom_praise -> {
                // Uses newsId, not mNewsInfo, so praise can be sent before the detail has loaded.
                newsId?.let { mPresenter?.addPraise(it, 1) }
            }
            R.id.reply_bottom_reply -> {
                mNewsInfo?.let {
                    // Opens a picker for all media types. On a result, it navigates to the reply
                    // composer with the item id, pId, the current field text and the chosen media.
                    OnAddPicClickListenerImpl(activity, PictureMimeType.ofAll(), listener = object : OnResultCallbackListener<LocalMedia> {
                        override fun onCancel() {
                        }

                        override fun onResult(result: ArrayList<LocalMedia>) {
                            ARouter.getInstance()
                                    .build("/PAGE/product/reply/new1")
                                    .withString("KEY_ID", it.id)
                                    .withString("KEY_URL", it.pId)
                                    .withString("KEY_NAME", reply_bottom_send.text.toString())
                                    .withObject("KEY_LIST", result)
                                    .withInt("KEY_TYPE", if (type > 0) type else 1)
                                    .withInt("KEY_ATTACH", 0)
                                    .navigation(activity, LoginNavigationCallbackImpl())
                            // The field is cleared after navigation, so its text has already been
                            // read into KEY_NAME.
                            reply_bottom_send.setText("")
                            reply_bottom_send.clearFocus()
                        }
                    }).onAddPicClick()
                }
            }
        }
    }

    override fun updateNewsInfo(newsInfo: InteractionInfo) {
        startPostponedEnterTransition()
        // Inits the presenter with pId and 1 when the item links a product, otherwise with newsId
        // and 2.
        mPresenter?.init(newsInfo.pId ?: newsId!!, if (newsInfo.pId != null) 1 else 2)
        mNewsInfo = newsInfo
        val list: ArrayList<ViewItemBean> = ArrayList()
        // The banner holds the video first when there is one, then each picture. Auto loop runs
        // only when there is no video.
        if (!TextUtils.isEmpty(newsInfo.videoUrl)) list.add(ViewItemBean(newsInfo.videoUrl, newsInfo.videoSnapshot, newsInfo.videoWidth, newsInfo.videoHeight))
        newsInfo.picUrls?.forEach { list.add(ViewItemBean(it)) }
        newsBanner.setAdapter(CustomBannerMultiAdapter(list.map { BannerMedia(if (it.isVideo) BannerMedia.TYPE_VIDEO else BannerMedia.TYPE_IMAGE, it.url, it.snapshot, it.width, it.height) })).isAutoLoop(TextUtils.isEmpty(newsInfo.videoUrl)).start()
        interaction_name.text = newsInfo.userName
        interaction_time.text = TimeUtils.getStringType(newsInfo.createTimeStamp)
        news_detail_content.text = newsInfo.content
        news_detail_product_name.text = newsInfo.pName
        news_detail_product_layout.visibility = if (TextUtils.isEmpty(newsInfo.pId)) View.GONE else View.VISIBLE
        GlideArms.with(activity).load(newsInfo.userAvatar).apply(RequestOptions().override(dp2px(32)).transform(CenterCrop(), RoundedCorners(dp2px(4)))).into(interaction_avatar)
        GlideArms.with(activity).load(newsInfo.pCoverPic).into(news_detail_product_avatar)
        news_detail_reply_count_layout.visibility = if (newsInfo.commentNum > 0) View.VISIBLE else View.GONE
        news_detail_reply_count.text = getString(R.string.reply_count, newsInfo.commentNum)
        // isPraise is 0 or 1 and is used as animation progress, so a praised item shows the final
        // frame.
        reply_bottom_praise.progress = newsInfo.isPraise.toFloat()
    }

    override fun hideLoading(complete: Boolean) {
        swipeRefresh?.let { it.hideLoading(complete) }
    }

    override fun killMyself() {
        finish()
    }

    override fun countPlus() {
        mNewsInfo?.let {
            reply_bottom_send.setText("")
            reply_bottom_send.builder = null
            // The stored count is incremented before the test. For example, 0 becomes 1, which
            // shows the count row.
            news_detail_reply_count_layout.visibility = if (++it.commentNum > 0) View.VISIBLE else View.GONE
            // Scrolls to the reply count so the newly posted reply area is in view.
            news_detail_scroll.smoothScrollTo(0, news_detail_reply_count_layout.top)
            news_detail_reply_count.text = getString(R.string.reply_count, it.commentNum)
        }
    }

    /**
     * Subtracts the number of removed replies from the stored count and hides the row once it
     * reaches zero or below.
     */
    override fun deleteCount(count: Int) {
        mNewsInfo?.let {
            it.commentNum -= count
            news_detail_reply_count_layout.visibility = if (it.commentNum > 0) View.VISIBLE else View.GONE
            news_detail_reply_count.text = getString(R.string.reply_count, it.commentNum)
        }
    }

    override fun updatePraise() {
        mNewsInfo?.let {
            // Toggles the local praise state. Progress is reset to 0, and the animation plays only
            // when praising, so un-praising shows the first frame.
            it.isPraise = if (it.isPraise == 1) 0 else 1
            reply_bottom_praise.progress = 0f
            if (it.isPraise == 1) reply_bottom_praise.playAnimation()
        }
    }

    override fun showMessage(message: String) {
        showToast(this, message)
    }

    override fun OnBannerClick(data: BannerMedia?, position: Int) {
        mNewsInfo?.let { bean ->
            var index = position
            // A video takes banner position 0, so picture indexes shift by one. With a video and
            // three pictures, tapping position 2 opens picture index 1.
            if (!TextUtils.isEmpty(bean.videoUrl)) index -= 1
            mNewsInfo?.picUrls?.let {
                val list: ArrayList<LocalMedia> = ArrayList()
                it.forEach { url ->
                    val media = LocalMedia()
                    media.path = url
                    // URLs ending in "gif" (any case) get the gif mime type; the others keep
                    // LocalMedia's default.
                    if (url.endsWith("gif", true)) {
                        media.mimeType = "image/gif"
                    }
                    list.add(media)
                }
                PhotoBrowserActivity.start(activity, list, index)
            }
        }
    }
}
