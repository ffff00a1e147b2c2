/*
 * Shows the profile of the user whose id is in targetId, which comes from the intent or, when
 * absent, from the signed-in user in the app cache. initData settles targetId and whether the page
 * is the viewer's own, then installs the collapsing-toolbar listener and the four-tab pager. Each
 * onResume fetches the profile and the tab counts again: the profile fills the header and the
 * detail tab, and the counts replace the tab strip with one whose titles carry numbers. Click
 * handling depends on mUserInfo being loaded and compares userInfo's id with targetId to choose
 * between own-profile and other-user actions.
 */
package com.dralania.mokeng.module.mine

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment

import butterknife.OnClick

import cn.jzvd.Jzvd

import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.UserHomePageNum
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.utils.CommonUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.SimplePagerAdapter
import com.dralania.mokeng.app.utils.SimplePagerTitleView
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.mine.fragment.MineInfoDetailFragment
import com.dralania.mokeng.module.mine.fragment.MineInfoDynamicFragment
import com.dralania.mokeng.module.mine.fragment.MineInfoProductFragment
import com.dralania.mokeng.module.mine.fragment.MineInfoReplyFragment
import com.dralania.mokeng.widget.NoScrollViewPager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.rong.imkit.RongIM

import java.util.Locale

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class MineInfoActivity : MySupportActivity<IPresenter>() {
    /**
     * Created lazily and reused, so the instance placed in the pager by initIndicator is the same
     * one that getUserInfo later sends data to through setData.
     */
    private val detailFragment by lazy {
        MineInfoDetailFragment.newInstance()
    }

    /**
     * Signed-in user read from the app cache in initData; null when nobody is signed in, and then
     * the page is treated as another user's.
     */
    private var userInfo: UserInfo? = null
    /**
     * Profile of targetId returned by the server; it stays null until the first getUserInfo
     * response, and every click action except back returns early until then.
     */
    private var mUserInfo: UserInfo? = null

    /**
     * Tab labels in the same order as the fragments added in initIndicator; both tab adapters use
     * its size, 4, as their count, and slot 0 is rewritten in initData.
     */
    @JvmField
    val title = arrayOf("我的", "动态", "评价", "资料")

    @JvmField
    var targetId: String? = null

    override fun initData(savedInstanceState: Bundle?) {

        userInfo = ArmsUtils.obtainAppComponentFromContext(activity).extras().get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
        if (TextUtils.isEmpty(targetId)) {
            userInfo?.let { targetId = it.id }
        }

        // Viewing someone else switches the first tab label and shows the chat button; this has to
        // run before initIndicator, because its adapter reads title when it builds the tab views.
        if (targetId != userInfo?.id) {
            title[0] = "Ta的"
            findViewById<ImageView>(R.id.header_right).visibility = View.VISIBLE
        }

        // Both setups use targetId and title, so they must come after the lines above.
        initStatus()
        initIndicator()
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.mine_activity_info

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .fitsLayoutOverlapEnable(false)
            .init()
    }

    /**
     * Data is fetched on every resume rather than once, so changes made on the edit page appear
     * when the user returns.
     */
    override fun onResume() {
        super.onResume()
        getUserInfo()
        getUserHomepageNum()
    }

    override fun onPause() {
        super.onPause()
        // Lets the Jzvd video player handle the pause, so playback in a tab does not keep running
        // behind another screen.
        Jzvd.goOnPlayOnPause()
    }

    override fun onBackPressed() {
        // Jzvd returns true when it handled the back press itself, and then the activity stays
        // open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    @OnClick(R.id.header_left, R.id.header_right, R.id.user_info_edit, R.id.user_info_fans, R.id.user_info_focus)
    fun onClick(view: android.view.View) {
        when (view.id) {
            R.id.header_left//返回
            -> finish()
            R.id.header_right//聊天
            -> {

                // Chat needs the loaded profile for its nickname, used below as the conversation
                // title.
                if (mUserInfo == null) {
                    return
                }
                // A visitor who is not signed in is sent to the login route instead, with a
                // "/PAGE" extra naming the agent home page.
                if (userInfo == null) {
                    ARouter.getInstance()
                        .build("/PAGE/base/login")
                        .withString("/PAGE", "/PAGE/agent/home")
                        .navigation()
                    return
                }

                // No chat with oneself.
                if (userInfo!!.id == targetId) {
                    return
                }

                RongIM.getInstance().startPrivateChat(activity, targetId.toString(), mUserInfo!!.nickName)
            }
            R.id.user_info_edit//关注|编辑
            -> {
                if (mUserInfo == null) {
                    return
                }
                // On the viewer's own profile this button opens the edit page, with the avatar as
                // a shared-element transition matched by the transition_avatar name.
                if (userInfo?.id == targetId) {
                    val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        activity,
                        findViewById<ImageView>(R.id.user_info_avatar), getString(R.string.transition_avatar)
                    )
                    ARouter.getInstance()
                        .build("/PAGE/mine/edit")
                        .withOptionsCompat(compat)
                        .navigation(activity, LoginNavigationCallbackImpl())
                    return
                }

                // On another user's profile the button calls follow, and the Int result is the new
                // follow state; 1 or 2 count as following, and any other value counts as not
                // following.
                repositoryManager.obtainRetrofitService(CommonService::class.java)
                    .follow(targetId!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(object : ProgressSubscriber<Int>(activity, errorHandler) {
                        override fun onNext(t: Int) {
                            super.onNext(t)
                            mUserInfo!!.isFollow = t

                            findViewById<TextView>(R.id.user_info_edit).text = if (t == 1 || t == 2) "已关注" else "关注"
                            findViewById<TextView>(R.id.user_info_edit)
                                .setBackgroundResource(if (t == 1 || t == 2) R.drawable.shape_c_080b11_4 else R.drawable.shape_c_4f4fec_4)

                            // The fan count is changed locally instead of being fetched again:
                            // with fansNum 5, a result of 1 shows "粉丝 6", while a result of 0
                            // shows "粉丝 4".
                            if (t == 1 || t == 2) {
                                mUserInfo!!.fansNum = mUserInfo!!.fansNum + 1
                            } else {
                                mUserInfo!!.fansNum = mUserInfo!!.fansNum - 1
                            }
                            findViewById<TextView>(R.id.user_info_fans).text =
                                String.format(Locale.getDefault(), "粉丝 %d", mUserInfo!!.fansNum)
                        }
                    })
            }
            R.id.user_info_fans//粉丝
            -> {
                if (mUserInfo == null) {
                    return
                }
                // Fans and follows open the same list route, with KEY_TYPE 1 for fans and 0 for
                // follows, and only when the matching count is above zero.
                if (mUserInfo!!.fansNum > 0) {
                    ARouter.getInstance()
                        .build("/PAGE/mine/focus")
                        .withString("KEY_ID", targetId)
                        .withInt("KEY_TYPE", 1)
                        .navigation()
                }
            }
            R.id.user_info_focus//关注
            -> {
                if (mUserInfo == null) {
                    return
                }
                if (mUserInfo!!.followNum > 0) {
                    ARouter.getInstance()
                        .build("/PAGE/mine/focus")
                        .withString("KEY_ID", targetId)
                        .withInt("KEY_TYPE", 0)
                        .navigation()
                }
            }
        }
    }

    /**
     * Loads the profile for targetId and fills the header views; because onResume calls it, each
     * step has to give the same result when run again.
     */
    private fun getUserInfo() {
        repositoryManager.obtainRetrofitService(CommonService::class.java)
            .getUserInfo(targetId!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ProgressSubscriber<UserInfo>(activity, errorHandler) {
                override fun onNext(t: UserInfo) {
                    mUserInfo = t
                    // The detail tab reads its content from this profile.
                    detailFragment.setData(mUserInfo)
                    findViewById<TextView>(R.id.user_info_name).text = t.nickName
                    findViewById<TextView>(R.id.header_title).text = t.nickName
                    findViewById<TextView>(R.id.user_info_address).text = t.address
                    findViewById<TextView>(R.id.user_info_focus).text =
                        String.format(Locale.getDefault(), "关注 %d", t.followNum)
                    findViewById<TextView>(R.id.user_info_fans).text =
                        String.format(Locale.getDefault(), "粉丝 %d", t.fansNum)

                    findViewById<ImageView>(R.id.user_info_avatar).tag = null
                    // The follow label and colour only apply to other users; on the viewer's own
                    // profile the button keeps its layout text.
                    if (userInfo?.id != targetId) {
                        findViewById<TextView>(R.id.user_info_edit).text =
                            if (t.isFollow == 1 || t.isFollow == 2) "已关注" else "关注"
                        findViewById<TextView>(R.id.user_info_edit)
                            .setBackgroundResource(if (t.isFollow == 1 || t.isFollow == 2) R.drawable.shape_c_080b11_4 else R.drawable.shape_c_4f4fec_4)
                    }

                    GlideArms.with(activity)
                        .load(t.avatar)
                        .placeholder(R.mipmap.ic_default_avatar)
                        .error(R.mipmap.ic_default_avatar)
                        .into(findViewById<ImageView>(R.id.user_info_avatar))

                    // Medals are cleared first so that repeated resumes do not stack duplicate
                    // icons; a null or empty medal list leaves the row empty.
                    findViewById<LinearLayout>(R.id.user_info_medal).removeAllViews()
                    if (t.medalUrls != null && t.medalUrls!!.size > 0) {
                        for (medalUrl in t.medalUrls!!) {
                            val imageView = ImageView(activity)
                            // Each medal is 20dp square with a 10-pixel right margin; the margin
                            // is in raw pixels, not dp.
                            val params = LinearLayout.LayoutParams(
                                ArmsUtils.dip2px(activity, 20f),
                                ArmsUtils.dip2px(activity, 20f)
                            )
                            params.setMargins(0, 0, 10, 0)
                            imageView.layoutParams = params
                            GlideArms.with(activity)
                                .load(medalUrl)
                                .centerCrop()
                                .into(imageView)
                            findViewById<LinearLayout>(R.id.user_info_medal).addView(imageView)
                        }
                    }

                    // level_user is used as a level-list drawable, so setImageLevel picks the
                    // badge for vipLevel; a level of 0 or below hides the badge.
                    if (t.vipLevel > 0) {
                        findViewById<ImageView>(R.id.user_info_user_type).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.user_info_user_type).setImageResource(R.drawable.level_user)
                        findViewById<ImageView>(R.id.user_info_user_type).setImageLevel(t.vipLevel)
                    } else
                        findViewById<ImageView>(R.id.user_info_user_type).visibility = View.GONE

                }
            })
    }

    /**
     * Fetches the product, dynamic and comment counts and swaps in a new navigator whose tab
     * titles include them, replacing the plain one from initIndicator.
     */
    private fun getUserHomepageNum() {
        repositoryManager.obtainRetrofitService(CommonService::class.java)
            .getUserHomepageNum(targetId!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<UserHomePageNum>(errorHandler) {
                override fun onNext(t: UserHomePageNum) {
                    val navigator = CommonNavigator(activity)
                    navigator.setAdjustMode(true)
                    navigator.adapter = object : CommonNavigatorAdapter() {
                        override fun getCount(): Int {
                            return title.size
                        }

                        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                            val simplePagerTitleView = SimplePagerTitleView(context)
                            when (index) {
                                // Titles are passed as "label,count", for example "Ta的,12"; the
                                // detail tab at index 3 gets no count.
                                0 -> simplePagerTitleView.setMyText(title[index] + "," + t.productNum)
                                1 -> simplePagerTitleView.setMyText(title[index] + "," + t.dynamicNum)
                                2 -> simplePagerTitleView.setMyText(title[index] + "," + t.commentNum)
                                3 -> simplePagerTitleView.setMyText(title[index])
                            }
                            // As in initIndicator, tapping a title moves the pager, since the new
                            // navigator is not bound through ViewPagerHelper again.
                            simplePagerTitleView.setOnClickListener(View.OnClickListener {
                                findViewById<NoScrollViewPager>(R.id.viewpager).setCurrentItem(index)
                            })
                            return simplePagerTitleView
                        }

                        override fun getIndicator(context: Context): IPagerIndicator? {
                            return null
                        }
                    }
                    findViewById<MagicIndicator>(R.id.magicIndicator).navigator = navigator
                    // A new navigator starts with no tab selected, so the pager's current page is
                    // passed to it to mark the right title.
                    findViewById<MagicIndicator>(R.id.magicIndicator).onPageSelected(findViewById<NoScrollViewPager>(R.id.viewpager).currentItem)
                }

                // Overridden with an empty body, so a failed count request reaches no error
                // handler and the tabs keep the plain titles from initIndicator.
                override fun onError(t: Throwable) {

                }
            })
    }

    /**
     * The listener runs on every app bar offset change for the lifetime of the activity.
     */
    private fun initStatus() {
        // Fade the toolbar in and switch to dark icons as the app bar collapses
        findViewById<AppBarLayout>(R.id.appbar_layout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->

            if (findViewById<Toolbar>(R.id.toolbar) == null) {
                return@OnOffsetChangedListener
            }

            // percent runs from 0 when fully expanded to 1 when fully collapsed; an offset of -150
            // with a scroll range of 300 gives 0.5, a half-transparent white toolbar.
            val percent = (Math.abs(verticalOffset * 1f) / appBarLayout.totalScrollRange)
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                CommonUtils.changeAlpha(
                    Color.WHITE,
                    percent
                )
            )
            // Icons, title and status bar are switched only at the two ends, not on every scroll
            // step, so the status bar is reset only when the bar settles fully open or fully
            // closed.
            if (percent == 0f || percent == 1f) {
                findViewById<TextView>(R.id.header_title).visibility = if (percent == 1f) View.VISIBLE else View.GONE
                findViewById<ImageView>(R.id.header_left)
                    .setImageResource(if (percent == 1f) R.mipmap.ic_image_return_black else R.mipmap.ic_image_return)
                findViewById<ImageView>(R.id.header_right)
                    .setImageResource(if (percent == 1f) R.mipmap.ic_chat_black else R.mipmap.ic_chat)

                ImmersionBar.with(this)
                    .statusBarDarkFont(percent == 1f)
                    .fitsLayoutOverlapEnable(false)
                    .init()
            }
        })
    }

    /**
     * Builds the first tab strip without counts and attaches the four tab fragments to the pager.
     */
    private fun initIndicator() {
        val magicIndicator = findViewById<MagicIndicator>(R.id.magicIndicator)
        val navigator = CommonNavigator(this)
        navigator.setAdjustMode(true)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return title.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                // Unselected tabs use the custom_black colour and the selected tab custom_blue.
                colorTransitionPagerTitleView.normalColor =
                    navigator.getResources().getColor(R.color.custom_black)
                colorTransitionPagerTitleView.selectedColor =
                    navigator.getResources().getColor(R.color.custom_blue)
                colorTransitionPagerTitleView.text = title[index]
                colorTransitionPagerTitleView.setOnClickListener {
                    findViewById<NoScrollViewPager>(R.id.viewpager).setCurrentItem(index)
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }
        }
        magicIndicator.setNavigator(navigator)

        val viewPager = findViewById<NoScrollViewPager>(R.id.viewpager)
        // A limit of 4 is higher than the 3 other pages, so all tabs stay alive and keep their
        // state while the user switches between them.
        viewPager.offscreenPageLimit = 4
        val fragmentList = ArrayList<Fragment>()
        // The fragment order must match title: products, dynamics, replies, details.
        fragmentList.add(MineInfoProductFragment.newInstance(targetId))
        fragmentList.add(MineInfoDynamicFragment.newInstance(targetId))
        fragmentList.add(MineInfoReplyFragment.newInstance(targetId!!))
        fragmentList.add(detailFragment)
        viewPager.adapter = SimplePagerAdapter(supportFragmentManager, fragmentList)
        // Links the pager's page changes to the indicator; getUserHomepageNum later changes the
        // navigator but keeps this link.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.magicIndicator), viewPager)
    }
}
