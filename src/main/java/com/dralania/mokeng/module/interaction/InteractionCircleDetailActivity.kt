/*
 * Shows one circle's page: a header filled from a CircleInfo above a RecyclerView of posts whose
 * video players start and stop as the list scrolls. Dagger supplies the adapter and presenter.
 * initData sets up the list, routes item clicks and refresh/load-more to the presenter, then asks
 * it to init and fetch the circle detail. The presenter answers through updateCircleInfo, which
 * caches the info the header buttons use, and through hideLoading. A "TAG_Circle_Page" event
 * fetches the detail again, and onActivityResult is passed on to the settings dialog if one was
 * opened.
 */
package com.dralania.mokeng.module.interaction

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import butterknife.OnClick

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.CircleInfo
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.CirclePageEvent
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.AutoPlayUtils
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter
import com.dralania.mokeng.module.interaction.di.DaggerInteractionCircleDetailComponent
import com.dralania.mokeng.module.interaction.di.InteractionCircleDetailContract
import com.dralania.mokeng.module.interaction.di.InteractionCircleDetailPresenter
import com.dralania.mokeng.widget.EmptyView
import com.dralania.mokeng.widget.StudioAgentInfoDialog
import cn.jzvd.Jzvd

import javax.inject.Inject

import kotlinx.android.synthetic.main.interaction_circle_detail_activity.*

import org.simple.eventbus.Subscriber

class InteractionCircleDetailActivity : MySupportActivity<InteractionCircleDetailPresenter>(), InteractionCircleDetailContract.View {
    /**
     * Filled in by setupActivityComponent, so it can only be touched after that has run.
     */
    @Inject
    lateinit var mAdapter: InteractionAdapter
    /**
     * Created once and shared by the list and both listeners, so the visible-position queries read
     * the same layout the list uses.
     */
    private val linearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(activity) }
    /**
     * Checked in initData, where a null or empty value ends the activity before any request is
     * sent.
     */
    @JvmField
    var circleId: String? = null
    /**
     * Stays null until the first updateCircleInfo, so the settings, member-list and agent-info
     * buttons do nothing until the detail has loaded.
     */
    private var mCircleInfo: CircleInfo? = null
    /**
     * Holds the last settings dialog opened, so onActivityResult can hand results to it.
     */
    private var mCircleSettingDialog: CircleSettingDialog? = null

    /**
     * Must build and inject before initData, which uses mAdapter and mPresenter.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        DaggerInteractionCircleDetailComponent.builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // TextUtils.isEmpty is true for both null and "", so the later circleId!! calls always see
        // a non-empty id.
        if (TextUtils.isEmpty(circleId)) {
            showMessage(getString(R.string.params_error))
            killMyself()
            return
        }
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(20)
        recyclerView.isDrawingCacheEnabled = true
        recyclerView.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        (recyclerView.itemAnimator as SimpleItemAnimator?)!!.run {
            /*Disable Animation when refresh*/
            supportsChangeAnimations = false
        }
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
            }

            // When a row leaves the window, all videos are released only if that row's player
            // holds the URL that is playing now and the current player's screen value is not 1.
            override fun onChildViewDetachedFromWindow(view: View) {
                val jzvd = view.findViewById<View>(R.id.video_player) as? Jzvd
                jzvd?.apply {
                    if (jzDataSource != null && Jzvd.CURRENT_JZVD != null) {
                        if (jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.currentUrl) && Jzvd.CURRENT_JZVD.screen != 1) {
                            Jzvd.releaseAllVideos()
                        }
                    }
                }
            }

        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // Auto-play is picked only once scrolling settles, using the first and last
                    // visible positions, and not on every frame.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        AutoPlayUtils.onScrollPlayVideo(recyclerView, R.id.video_player, linearLayoutManager.findFirstVisibleItemPosition(), linearLayoutManager.findLastVisibleItemPosition())
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Skips onScrolled calls with no vertical movement, such as the zero-delta call
                // RecyclerView makes after a layout, so videos are released only on real vertical
                // scrolls.
                if (dy != 0) {
                    AutoPlayUtils.onScrollReleaseAllVideos(linearLayoutManager.findFirstVisibleItemPosition(), linearLayoutManager.findLastVisibleItemPosition(), 0.5f)
                }
            }
        })
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.emptyView = EmptyView(activity).apply {
            setMsg(getString(R.string.no_discussion))
        }
        // The presenter receives item clicks, child-view clicks and both refresh and load-more, so
        // all list interaction runs through it.
        mAdapter.setOnItemClickListener(mPresenter)
        mAdapter.setOnItemChildClickListener(mPresenter)
        swipeRefresh.setOnRefreshLoadMoreListener(mPresenter)
        // init runs before the first detail request. circleId is known to be non-empty at this
        // point.
        mPresenter?.init(circleId!!)
        mPresenter?.getCircleDetail(circleId!!)
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.interaction_circle_detail_activity

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsLayoutOverlapEnable(false)
                .navigationBarColor(R.color.common_window_background_color)
                .init()
    }

    /**
     * ButterKnife binds every listed view to this one handler, which branches on the view id.
     */
    @OnClick(R.id.back, R.id.circle_setting, R.id.circle_apply, R.id.circle_follow, R.id.studio_more, R.id.circle_new_dynamic)
    fun onClick(v: View) {
        when (v.id) {
            R.id.back -> finish()
            R.id.circle_setting -> {
                // 进入圈子设置页面
                mCircleInfo?.run {
                    // The dialog gets the cached CircleInfo, so this runs only after the detail
                    // has loaded.
                    mCircleSettingDialog = CircleSettingDialog.newInstance(this)
                    mCircleSettingDialog!!.show(supportFragmentManager, "Dialog_Circle_Setting")
                }
            }
            R.id.circle_apply -> {
                // 跳转圈子成员列表
                mCircleInfo?.run {
                    // Opens the member list with the circle id and name.
                    // LoginNavigationCallbackImpl receives the outcome of the navigation.
                    ARouter.getInstance()
                            .build("/PAGE/interaction/circle/member")
                            .withString("KEY_ID", this@InteractionCircleDetailActivity.circleId)
                            .withString("KEY_NAME", name)
                            .navigation(activity, LoginNavigationCallbackImpl())
                }
            }
            R.id.circle_new_dynamic -> {
                //发布新动态
                mPresenter?.newDynamicClick()
            }
            R.id.studio_more -> {
                // 显示工作室大哥信息
                mCircleInfo?.run {
                    StudioAgentInfoDialog.newInstance(this).show(supportFragmentManager, "Studio_Agent_Info")
                }
            }
            R.id.circle_follow -> {
                //申请加入圈子
                mPresenter?.circleApplyClick()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the active video player when the page leaves the foreground.
        Jzvd.goOnPlayOnPause()
    }

    override fun onBackPressed() {
        // Jzvd.backPress returns true when the player used the back press itself, for example to
        // leave full screen. The activity then stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The dialog receives the result first, because it may have started the page that is
        // returning.
        mCircleSettingDialog?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun updateCircleInfo(circleInfo: CircleInfo) {
        this.mCircleInfo = circleInfo
        // A non-zero admin value shows the studio_more button. Zero hides it without keeping its
        // space.
        studio_more.visibility = if (circleInfo.admin != 0) View.VISIBLE else View.GONE
        circle_name.text = circleInfo.name
        circle_count.text = getString(R.string.member_count, circleInfo.personNum)
        // Builds a bold white label from the circle_intro string, then the intro text, or the
        // empty string resource when the intro is null or blank.
        circle_intro.text = Html.fromHtml("<b><font color=\"#FFFFFF\" size=\"3\">${getString(R.string.circle_intro)}：</font></b>${if (TextUtils.isEmpty(circleInfo.intro)) getString(R.string.empty) else circleInfo.intro}")
        GlideArms.with(activity).load(circleInfo.avatar).placeholder(R.mipmap.img_default_square).error(R.mipmap.img_error_square).apply(RequestOptions().transform(CenterCrop(), RoundedCorners(4.dp2px()))).into(circle_avatar)
        // Glide's ViewTarget keeps its request in the view tag and throws if the tag holds
        // anything else, so the tag is cleared before loading.
        circle_bg_pic.tag = null
        GlideArms.with(activity).load(circleInfo.bgUrl).placeholder(R.mipmap.img_default).error(R.mipmap.img_error).into(circle_bg_pic)
        // An applyState outside 0 to 3 leaves the button's previous text and selection unchanged,
        // but the button is still made visible below.
        when (circleInfo.applyState) {
            0 -> {
                // 圈子申请状态未申请
                circle_follow.isSelected = true
                circle_follow.text = getString(R.string.join_in)
            }
            1 -> {
                // 圈子申请状态未通过
                circle_follow.isSelected = true
                circle_follow.text = getString(R.string.apply_for_membership)
            }
            2 -> {
                // 圈子申请状态审核中
                circle_follow.isSelected = false
                circle_follow.text = getString(R.string.under_review)
            }
            3 -> {
                // 圈子申请状态已加入
                circle_follow.isSelected = false
                circle_follow.text = getString(R.string.joined)
            }
        }
        circle_follow.visibility = View.VISIBLE
    }

    override fun hideLoading(complete: Boolean) {
        // The safe call skips the call when the synthetic swipeRefresh lookup returns null.
        // complete is passed straight to the hideLoading extension.
        swipeRefresh?.hideLoading(complete)
    }

    /**
     * Runs when a CirclePageEvent is posted with this tag and fetches the circle detail again,
     * which refreshes the header through updateCircleInfo.
     */
    @Subscriber(tag = "TAG_Circle_Page")
    fun event(event: CirclePageEvent) {
        mPresenter?.getCircleDetail(circleId!!)
    }

    /**
     * Lets the presenter reach this activity's FragmentManager through the view contract.
     */
    override fun getMyFragmentManager(): FragmentManager = supportFragmentManager

    override fun showMessage(message: String) {
        showToast(message)
    }

    override fun killMyself() {
        finish()
    }
}
