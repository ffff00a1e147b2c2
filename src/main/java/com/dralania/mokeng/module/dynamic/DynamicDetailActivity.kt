/*
 * Shows one dynamic post in detail and lets the user like it, reply to it or to one of its
 * replies, and delete replies. The post arrives as dynamicInfo through route injection. initData
 * fills the header views, picks either the picture grid or one of two video players, wires up the
 * reply list and input, then asks the presenter to load replies for the post id. User actions go
 * to the presenter. The updateCount, countPlus and deleteCount callbacks edit that same
 * dynamicInfo object in place and redraw the like and reply counters. rep holds the reply last
 * tapped, which is the target of a second-level reply.
 */
package com.dralania.mokeng.module.dynamic

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.OnClick
import cn.jzvd.Jzvd
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.AgentInfo
import com.dralania.mokeng.app.data.entity.DynamicInfo
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.video.JZMediaExo
import com.dralania.mokeng.app.video.ProxyCache
import com.dralania.mokeng.module.dynamic.di.DaggerDynamicDetailComponent
import com.dralania.mokeng.module.dynamic.di.DynamicDetailContract
import com.dralania.mokeng.module.dynamic.di.DynamicDetailPresenter
import com.dralania.mokeng.module.reply.adapter.ReplyChildrenAdapter
import com.dralania.mokeng.widget.CommonAlertDialog
import com.dralania.mokeng.widget.NineGridlayout
import kotlinx.android.synthetic.main.dynamic_activity_detail.*
import org.simple.eventbus.EventBus
import java.util.Locale
import javax.inject.Inject

class DynamicDetailActivity : MySupportActivity<DynamicDetailPresenter>(), DynamicDetailContract.View {
    @JvmField
    var dynamicInfo: DynamicInfo? = null

    /**
     * When true, the reply input takes focus as the screen opens.
     */
    @JvmField
    var showKeyboard: Boolean = false

    /**
     * lateinit: the Dagger injection in setupActivityComponent must have run before initData binds
     * the adapter, or the access throws.
     */
    @Inject
    lateinit var childrenAdapter: ReplyChildrenAdapter

    /**
     * Reply last tapped in the list; its id becomes targetId when the input carries a reply-to
     * user id.
     */
    private var rep: Reply? = null

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.dynamic_activity_detail
    }

    /**
     * keyboardEnable lets the layout adjust for the soft keyboard under the immersive bar, and
     * R.id.view serves as the status bar placeholder.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .fitsLayoutOverlapEnable(true)
                .statusBarView(R.id.view)
                .init()
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        DaggerDynamicDetailComponent.builder().view(this).appComponent(appComponent).build().inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Every later !! on dynamicInfo relies on this early exit.
        if (dynamicInfo == null) {
            showMessage("尚未传入正确的数据")
            finish()
            return
        }
        header_title.text = "动态详情"
        reply_name.text = dynamicInfo!!.userName
        reply_time.text = TimeUtils.format(dynamicInfo!!.createTimeStamp)
        reply_like.text = String.format(Locale.getDefault(), "%d", dynamicInfo!!.praiseNum)
        // isPraise 0 means not liked; any other value shows the pressed icon.
        reply_like_image.setBackgroundResource(if (dynamicInfo!!.isPraise == 0) R.mipmap.ic_praise_nor else R.mipmap.ic_praise_pre)
        reply_content.text = dynamicInfo!!.content
        reply_count.text = String.format(Locale.getDefault(), "%d条回复", dynamicInfo!!.commentNum)
        reply_send.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action)) {
                // Example: the builder holds a 6-character prefix and the text is that prefix plus
                // " hi", so content is "hi"; a builder longer than the text falls back to the
                // whole trimmed text.
                val map = HashMap<String, Any>()
                // Drop the "reply to" prefix held in the builder when it is still at the start of the text
                map["content"] = if (reply_send.builder == null || reply_send.builder!!.length == 0 || reply_send.builder.toString().length > reply_send.text.toString().length)
                                    reply_send.text.toString().trim()
                                else
                                    reply_send.text.toString().substring(reply_send.builder.toString().length).trim()
                map["type"] = 1
                // A non-empty user id from the span marks a second-level reply: pId is that user
                // and targetId is the tapped reply, so rep must have been set by a list tap.
                if (!TextUtils.isEmpty(reply_send.getUserIdString())) {
                    map["level"] = 2
                    map["pId"] = reply_send.getUserIdString()
                    map["targetId"] = rep!!.id
                } else {
                    // Otherwise this is a first-level reply to the post itself.
                    map["level"] = 1
                    map["targetId"] = dynamicInfo!!.id
                }
                mPresenter?.replyAdd(map)
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            return@setOnEditorActionListener false
        }
        GlideArms.with(activity).load(dynamicInfo!!.userAvatar).placeholder(R.mipmap.ic_default_avatar).error(R.mipmap.ic_default_avatar).into(reply_avatar)
        // Role 0 gets no badge; role 2 shows the studio icon, and any other non-zero role shows
        // the agent icon.
        if (dynamicInfo!!.userRole != 0) {
            GlideArms.with(activity).load(if (dynamicInfo!!.userRole == 2) R.mipmap.ic_studio else R.mipmap.ic_agent).into(reply_role)
        }

        // No video URL means a picture post. The grid shows only for a non-empty smallUrls list;
        // otherwise it is INVISIBLE rather than GONE, so it still takes up space.
        if (TextUtils.isEmpty(dynamicInfo!!.videoUrl)) { //图片
            if (dynamicInfo!!.smallUrls != null) {
                if (dynamicInfo!!.smallUrls!!.size > 0) {
                    reply_pic_recycler.visibility = View.VISIBLE
                    val list = ArrayList<String>()
                    list.addAll(dynamicInfo!!.smallUrls!!)
                    // The grid width is the screen width less 28dp, with 7dp gaps. For example,
                    // 1080px at density 3 gives 1080 - 84 = 996px.
                    reply_pic_recycler.setTotalWidth(ArmsUtils.getScreenWidth(activity) - ArmsUtils.dip2px(activity, 28f))
                    reply_pic_recycler.setGap(ArmsUtils.dip2px(activity, 7f))
                    reply_pic_recycler.setImagesData(list)
                    reply_pic_recycler.setMyOnClickListener(object : NineGridlayout.OnClickListener {
                        override fun onClick(position: Int) {
                            // The tapped index travels on the posted dynamicInfo to any EventBus
                            // subscriber.
                            dynamicInfo!!.position = position
                            EventBus.getDefault().post(dynamicInfo)
                        }
                    })
                } else {
                    reply_pic_recycler.visibility = View.INVISIBLE
                }
            } else {
                reply_pic_recycler.visibility = View.INVISIBLE
            }
            jz_video_h_layout.visibility = View.GONE
            jz_video_v_layout.visibility = View.GONE
        } else { //视频
            reply_pic_recycler.visibility = View.GONE
            // A height greater than the width selects the vertical player, and a square video
            // counts as horizontal. For example, a video 720 wide and 1280 high shows jz_video_v.
            jz_video_h_layout.visibility = if (dynamicInfo!!.videoHeight > dynamicInfo!!.videoWidth) View.GONE else View.VISIBLE
            jz_video_v_layout.visibility = if (dynamicInfo!!.videoHeight > dynamicInfo!!.videoWidth) View.VISIBLE else View.GONE
            if (dynamicInfo!!.videoHeight > dynamicInfo!!.videoWidth) {
                // The URL is routed through the proxy cache, and the player is set up with the
                // JZMediaExo media class.
                jz_video_v.setUp(ProxyCache.getInstance().proxy.getProxyUrl(dynamicInfo!!.videoUrl), "", Jzvd.SCREEN_NORMAL, JZMediaExo::class.java)
                GlideArms.with(activity).load(dynamicInfo!!.videoSnapshot).centerCrop().into(jz_video_v.posterImageView)
            } else {
                jz_video_h.setUp(ProxyCache.getInstance().proxy.getProxyUrl(dynamicInfo!!.videoUrl), "", Jzvd.SCREEN_NORMAL, JZMediaExo::class.java)
                GlideArms.with(activity).load(dynamicInfo!!.videoSnapshot).centerCrop().into(jz_video_h.posterImageView)
            }
        }

        reply_children_recycler.layoutManager = LinearLayoutManager(activity)
        childrenAdapter.bindToRecyclerView(reply_children_recycler)
        // Tapping a reply stores it in rep and puts a reply-to span for that user into the input.
        childrenAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            rep = adapter.getItem(position) as Reply?
            reply_send.addAtSpan("回复：", rep!!.userName, "" + rep!!.userId)
        }
        // The delete button asks for confirmation; any other child view opens the reply author's
        // profile through the login navigation callback.
        childrenAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as Reply?
            when(view.id) {
                R.id.reply_detail_item_delete->{
                    // The button labelled as confirming runs replyDelete with the reply id; the
                    // other one only dismisses.
                    CommonAlertDialog.builder(activity)
                            .setImageTitle(true)
                            .setMsg("确认删除此评论？")
                            .setMsgCenter(true)
                            .setPositiveButton("取消", null)
                            .setNegativeButton("确定", View.OnClickListener { mPresenter?.replyDelete(item!!.id) })
                            .build().show()
                }
                else->{
                    ARouter.getInstance().build("/PAGE/mine/information").withString("KEY_ID", item!!.userId).navigation(activity, LoginNavigationCallbackImpl())
                }
            }
        }

        if (showKeyboard) reply_send.requestFocus()

        // Loads the replies for this post once the views and the adapter are ready.
        mPresenter?.init(dynamicInfo!!.id)
    }

    override fun onPause() {
        super.onPause()
        // Pauses any playing video when the screen leaves the foreground.
        Jzvd.goOnPlayOnPause()
    }

    override fun onBackPressed() {
        // When the player handles back itself and returns true, the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    @OnClick(R.id.iv_back, R.id.reply_avatar, R.id.reply_name, R.id.reply_like_layout)
    fun onClick(view: View){
        when(view.id) {
            R.id.iv_back->finish()
            R.id.reply_avatar, R.id.reply_name -> {
                // A null dynamicInfo or role returns without navigating, and roles other than 0, 1
                // and 2 do nothing.
                when(dynamicInfo?.userRole?:return) {
                    0->ARouter.getInstance().build("/PAGE/mine/information").withString("KEY_ID", dynamicInfo!!.userId).navigation(activity, LoginNavigationCallbackImpl())
                    // Agent and studio pages get a minimal object holding only publishTargetId and
                    // userId; only the user page goes through the login callback.
                    1->ARouter.getInstance().build("/PAGE/agent/home").withObject("KEY_OBJECT", AgentInfo().apply { id=dynamicInfo!!.publishTargetId; userId=dynamicInfo!!.userId }).navigation()
                    2->ARouter.getInstance().build("/PAGE/studio/home").withObject("KEY_OBJECT", StudioInfo().apply { id=dynamicInfo!!.publishTargetId; userId=dynamicInfo!!.userId }).navigation()
                }
            }
            // Asks the presenter to toggle the like; updateCount applies the change locally.
            R.id.reply_like_layout->mPresenter?.addPraise(dynamicInfo!!.id)
        }
    }

    /**
     * Left empty, so this screen shows no loading indicator.
     */
    override fun hideLoading(complete: Boolean) {

    }

    override fun showMessage(message: String) {
        showToast(this, message)
    }

    override fun updateCount() {
        // Flips the like locally. For example, isPraise 0 with praiseNum 5 becomes 6 and liked,
        // while isPraise 1 with praiseNum 0 stays at 0 and becomes unliked.
        if (dynamicInfo!!.isPraise == 0) dynamicInfo!!.praiseNum += 1 else if (dynamicInfo!!.praiseNum != 0) dynamicInfo!!.praiseNum -= 1
        dynamicInfo!!.isPraise = if (dynamicInfo!!.isPraise == 0) 1 else 0
        reply_like.text = String.format(Locale.getDefault(), "%d", dynamicInfo!!.praiseNum)
        reply_like_image.setBackgroundResource(if (dynamicInfo!!.isPraise == 0) R.mipmap.ic_praise_nor else R.mipmap.ic_praise_pre)
    }

    override fun countPlus() {
        // Scrolls to the top of the reply list, then clears the input and its reply-to builder so
        // the next send does not strip an old prefix.
        reply_scroll.smoothScrollTo(0, reply_children_recycler.top)
        reply_send.setText("")
        reply_send.builder = null
        dynamicInfo!!.commentNum += 1
        reply_count.text = String.format(Locale.getDefault(), "%d条回复", dynamicInfo!!.commentNum)
    }

    override fun deleteCount(count: Int) {
        // count is the number removed at once, so 3 turns "10条回复" into "7条回复"; no lower bound is
        // applied.
        dynamicInfo!!.commentNum -= count
        reply_count.text = String.format(Locale.getDefault(), "%d条回复", dynamicInfo!!.commentNum)
    }
}
