/*
 * Shows one reply in detail (author, rating, praise count, text, and either pictures or a video)
 * and lists its child replies below it. Dagger fills the adapter, the list and the presenter in
 * setupActivityComponent, and initData then uses them. initData needs `reply` to be assigned
 * before it runs and closes the screen if it was not. Taps, long presses and the send key call the
 * presenter. The presenter answers through updateCount, countPlus, deleteCount and killMyself,
 * which keep the counters on `reply` and their labels in step. `rep` holds the child reply being
 * answered, and the input's userIdString decides whether a new reply goes under `rep` or under
 * `reply`.
 */
package com.dralania.mokeng.module.reply

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.OnClick

import cn.jzvd.JZDataSource

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.utils.ArmsUtils
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.ReplyEvent
import com.dralania.mokeng.app.frame
import com.dralania.mokeng.app.pictureselector.OnAddPicClickListenerImpl
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.video.JzvdMoc
import com.dralania.mokeng.app.video.ProxyCache
import com.dralania.mokeng.module.interaction.adapter.InteractionReplyAdapter
import com.dralania.mokeng.module.reply.di.DaggerReplyDetailComponent
import com.dralania.mokeng.module.reply.di.ReplyDetailContract
import com.dralania.mokeng.module.reply.di.ReplyDetailPresenter
import com.dralania.mokeng.widget.NineGridlayout
import com.alibaba.android.arouter.launcher.ARouter
import com.zbc.mwkdialog.MessageDialog

import javax.inject.Inject

import kotlinx.android.synthetic.main.reply_activity_detail.*

import org.simple.eventbus.EventBus

/**
 * Acts as the view side of ReplyDetailContract, so the presenter drives every count change and
 * list refresh through the overrides at the end.
 */
class ReplyDetailActivity : MySupportActivity<ReplyDetailPresenter>(), ReplyDetailContract.View {

    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        DaggerReplyDetailComponent
            .builder()
            .view(this)
            .appComponent(appComponent)
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.reply_activity_detail

    @Inject
    lateinit var childrenAdapter: InteractionReplyAdapter
    @Inject
    lateinit var mList: MutableList<Reply>
    /**
     * Set when a child reply is tapped and read with !! whenever the input carries a user id
     * string, so a tap must come before any second-level send.
     */
    @JvmField
    var rep: Reply? = null

    lateinit var reply: Reply

    /**
     * Sent unchanged as "type" in replyAdd, as KEY_TYPE to the new-reply page, and to presenter
     * init.
     */
    @JvmField
    var type = 0

    /**
     * Read once from the app component's extras under the kept "UserInfo" key; it is null when
     * that entry is absent, which turns off long-press deletion.
     */
    private val userInfo by lazy {
        ArmsUtils.obtainAppComponentFromContext(activity).extras().get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Without a reply there is nothing to show or to address replies to, so the screen reports
        // a parameter error and ends.
        if (!::reply.isInitialized) {
            showMessage(getString(R.string.params_error))
            finish()
            return
        }
        header_title.text = getString(R.string.comment_detail)
        reply_detail_name.text = reply.userName
        reply_detail_time.text = TimeUtils.format(reply.createTimeStamp)
        reply_detail_star.setRate(reply.orderScore)
        reply_detail_star.visibility = if (reply.orderScore > 0) View.VISIBLE else View.GONE
        reply_detail_praise_count.visibility = if (reply.praiseNum > 0) View.VISIBLE else View.GONE
        reply_detail_praise_count.text = "${reply.praiseNum}"
        // isPraise holds 0 or 1, so the animation shows either its first frame or its last (liked)
        // frame with no playback.
        reply_detail_praise_animation_view.progress = reply.isPraise.toFloat()
        reply_detail_content.text = reply.content
        reply_detail_count.text = "${getString(R.string.reply)} ${reply.replyNum}"
        reply_detail_count.visibility = if (reply.replyNum > 0) View.VISIBLE else View.GONE
        reply_bottom_praise.visibility = View.GONE
        // Fires on the IME send action or an Enter key-down, and returns false so the editor still
        // handles the key itself.
        reply_bottom_send.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND
                || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && event.action == KeyEvent.ACTION_DOWN
            ) {
                mPresenter?.replyAdd(mutableMapOf<String, Any>().also {
                    it["content"] = reply_bottom_send.content()
                    it["type"] = type
                    // A non-empty userIdString means a child reply was picked. The request then
                    // becomes level 2 with pId set to that string and targetId set to rep's id.
                    // Otherwise it is level 1 and targets the main reply.
                    if (!TextUtils.isEmpty(reply_bottom_send.userIdString)) {
                        it["level"] = 2
                        it["pId"] = reply_bottom_send.userIdString
                        it["targetId"] = rep!!.id
                    } else {
                        it["level"] = 1
                        it["targetId"] = reply.id
                    }
                })
            }
            false
        }
        GlideArms.with(activity).load(reply.userAvatar)
            .placeholder(R.mipmap.ic_default_avatar).error(R.mipmap.ic_default_avatar)
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(dp2px(4)))).into(reply_detail_avatar)
        frame(reply_detail_vip, reply_detail_avatar)
        GlideArms.with(activity).load(reply.avatarFrame).into(reply_detail_vip)
        reply_detail_video.visibility = View.GONE
        reply_detail_pic_recycler.visibility = View.GONE
        // Both media views are hidden first. A non-empty videoUrl shows only the video snapshot,
        // and the picture grid appears only when there is no video.
        if (TextUtils.isEmpty(reply.videoUrl)) {
            // The comparison is true only when smallUrls is non-null and holds at least one item.
            if (reply.smallUrls?.isNullOrEmpty() == false) {
                reply_detail_pic_recycler.visibility = View.VISIBLE
                reply_detail_pic_recycler.setTotalWidth(dp2px(343))
                reply_detail_pic_recycler.setGap(dp2px(4))
                reply_detail_pic_recycler.setImagesData(reply.smallUrls)
                reply_detail_pic_recycler.setMyOnClickListener(object : NineGridlayout.OnClickListener {
                    override fun onClick(position: Int) {
                        // The tapped index is stored on the reply itself before the whole reply is
                        // posted on the event bus, so subscribers read the position from the
                        // reply.
                        reply.position = position
                        EventBus.getDefault().post(reply)
                    }
                })
            }
        } else {
            reply_detail_video.visibility = View.VISIBLE
            GlideArms.with(activity).load(reply.videoSnapshot).apply(RequestOptions().transform(CenterCrop(), RoundedCorners(dp2px(8)))).into(reply_detail_video_pic)
        }
        reply_detail_children_recycler.layoutManager = LinearLayoutManager(activity)
        childrenAdapter.bindToRecyclerView(reply_detail_children_recycler)
        // Deletion is offered only when a user is cached and their id matches the item's userId.
        // The event is consumed either way.
        childrenAdapter.setOnItemLongClickListener { _, view, position ->
            if (userInfo != null && mList[position].userId == userInfo?.id)
                MessageDialog.Builder(view.context)
                    .setMessage(R.string.comment_delete_confirm)
                    .setListener { _ ->
                        mPresenter?.replyDelete(mList[position].id)
                    }.show()
            true
        }
        // The tapped child becomes `rep`, and an @-style span with its name and user id goes into
        // the input for the next send.
        childrenAdapter.setOnItemClickListener { adapter, view, position ->
            rep = adapter.getItem(position) as Reply?
            reply_bottom_send.addAtSpan("${getString(R.string.reply)}：", rep!!.userName, "${rep!!.userId}")
        }
        // The presenter itself is the child-click listener.
        childrenAdapter.setOnItemChildClickListener(mPresenter)
        // Starts the first load of child replies for this reply id and type.
        mPresenter?.init(reply.id, type)
    }

    /**
     * The first onResume is skipped because init already loads the list. Later resumes, such as
     * returning from the new-reply page, call refresh.
     */
    private var isFirst = true
    override fun onResume() {
        super.onResume()
        if (isFirst) {
            isFirst = false
        } else mPresenter?.refresh()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .keyboardEnable(true)
            .statusBarDarkFont(true)
            .fitsLayoutOverlapEnable(true)
            .statusBarView(R.id.header_root_layout).navigationBarColor(R.color.common_window_background_color).init()
    }

    @OnClick(R.id.reply_detail_back, R.id.reply_detail_name, R.id.reply_detail_avatar, R.id.reply_detail_praise, R.id.reply_detail_video_pic, R.id.reply_bottom_add)
    fun onClick(view: View) {
        when (view.id) {
            R.id.reply_detail_back -> finish()
            // Opens the author's page using the role, user id and publish target of the reply.
            R.id.reply_detail_name, R.id.reply_detail_avatar -> PageUtils.roleJumpRouter(activity, reply.userRole, reply.userId, reply.publishTargetId)
            R.id.reply_detail_praise -> mPresenter?.addPraise(reply.id)
            // Plays the video full screen through the proxy cache URL, not the raw videoUrl.
            R.id.reply_detail_video_pic -> JzvdMoc.startFullscreenDirectly(activity, JZDataSource(ProxyCache.getInstance().proxy.getProxyUrl(reply.videoUrl)))
            // Opens a picker for any media type. With no user id string in the input, the picked
            // media goes to the new-reply page with KEY_ATTACH 1, the main reply's id and the raw
            // input text. Otherwise it goes with KEY_ATTACH 2, rep's id, the input content() and
            // rep itself. The input is then cleared; cancelling and item clicks do nothing.
            R.id.reply_bottom_add -> object : OnAddPicClickListenerImpl(activity, mode = SelectMimeType.ofAll(), listener = object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    if (reply_bottom_send.userIdString.isEmpty()) {
                        ARouter.getInstance().build("/PAGE/product/reply/new1")
                            .withString("KEY_ID", reply.id)
                            .withString("KEY_NAME", reply_bottom_send.text.toString())
                            .withObject("KEY_LIST", result)
                            .withInt("KEY_TYPE", this@ReplyDetailActivity.type)
                            .withInt("KEY_ATTACH", 1)
                            .navigation(activity, LoginNavigationCallbackImpl())
                    } else {
                        ARouter.getInstance().build("/PAGE/product/reply/new1")
                            .withString("KEY_ID", rep!!.id)
                            .withString("KEY_NAME", reply_bottom_send.content())
                            .withObject("KEY_LIST", result)
                            .withInt("KEY_TYPE", this@ReplyDetailActivity.type)
                            .withInt("KEY_ATTACH", 2)
                            .withObject("KEY_OTHER", rep)
                            .navigation(activity, LoginNavigationCallbackImpl())
                    }
                    reply_bottom_send.setText("")
                    reply_bottom_send.clearFocus()
                }

                override fun onCancel() {
                }
            }) {
                override fun onItemClick(v: View, position: Int) {
                }
            }.openPicture()
        }
    }

    /**
     * 显示消息
     */
    override fun showMessage(message: String) {
        showToast(message)
    }

    /**
     * 结束页面
     */
    override fun killMyself() {
        // Posts the reply's id before finishing, so other screens can react to this reply.
        EventBus.getDefault().post(ReplyEvent(reply.id))
        finish()
    }

    /**
     * Toggles praise locally after the presenter reports success. For example, isPraise 0 and
     * praiseNum 3 become 4 and 1, and the animation plays from frame 0. isPraise 1 and praiseNum 4
     * become 3 and 0 with no animation. The count never drops below 0.
     */
    override fun updateCount() {
        if (reply.isPraise == 0)
            reply.praiseNum += 1
        else {
            if (reply.praiseNum != 0)
                reply.praiseNum -= 1
        }
        reply.isPraise = if (reply.isPraise == 0) 1 else 0
        reply_detail_praise_count.visibility = if (reply.praiseNum > 0) View.VISIBLE else View.GONE
        reply_detail_praise_count.text = "${reply.praiseNum}"
        reply_detail_praise_animation_view.progress = 0F
        if (reply.isPraise == 1) reply_detail_praise_animation_view.playAnimation()
    }

    /**
     * Replaces the reply count with the server's value instead of adjusting it.
     */
    override fun updateCount(count: Int) {
        reply.replyNum = count
        reply_detail_count.text = "${getString(R.string.reply)} ${reply.replyNum}"
        reply_detail_count.visibility = if (reply.replyNum > 0) View.VISIBLE else View.GONE
    }

    /**
     * Runs after a send succeeds. It scrolls to the child list, clears the text and its span
     * builder so the next send is level 1 again, and adds one to the count.
     */
    override fun countPlus() {
        reply_detail_scroll.smoothScrollTo(0, reply_detail_children_recycler.top)
        reply_bottom_send.setText("")
        reply_bottom_send.builder = null
        reply.replyNum += 1
        reply_detail_count.text = "${getString(R.string.reply)} ${reply.replyNum}"
        reply_detail_count.visibility = if (reply.replyNum > 0) View.VISIBLE else View.GONE
    }

    /**
     * Subtracts the number removed, for example 5 - 2 = 3, and hides the label once the count is 0
     * or less.
     */
    override fun deleteCount(count: Int) {
        reply.replyNum -= count
        reply_detail_count.text = "${getString(R.string.reply)} ${reply.replyNum}"
        reply_detail_count.visibility = if (reply.replyNum > 0) View.VISIBLE else View.GONE
    }

    /**
     * Captured when the activity is constructed and returned to the contract as-is.
     */
    private val myFragmentManager: FragmentManager = supportFragmentManager

    override fun getMyFragmentManager() = myFragmentManager

    /**
     * Left empty, so the presenter's loading-complete signal has no visible effect here.
     */
    override fun hideLoading(complete: Boolean) {}
}
