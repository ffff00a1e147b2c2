/*
 * Shows a result dialog for the first prize in a list passed in through the intent. It loads the
 * prize picture and colours the name and type text by the prize's sort tier. It shows a score
 * badge when the prize has a positive weight, and it animates the views in. The fields blindBoxes,
 * shareText, shareImage and type are expected to be filled from intent extras before initData
 * runs. initData sets prizeInfo, and the image animation's end listener reads it later. onClick
 * sends taps to closing, posting an event, opening other pages or sharing.
 */
package com.dralania.mokeng.module.product

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.LuckCongratulation
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.ShareInfo
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.isFastDoubleClick
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.home.ShareDialog
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.blindbox_mk_dialog_activity.*
import org.simple.eventbus.EventBus

class BountyMKDialog5Activity : MySupportActivity<IPresenter>() {

    /**
     * Assigned from the "KEY_LIST" extra by the injector. It stays uninitialized when no
     * serialization service exists or parsing yields null, and initData checks for that.
     */
    lateinit var blindBoxes: List<LuckCongratulation>

    @JvmField
    var shareText: String? = null

    @JvmField
    var shareImage: String? = null

    /**
     * Stays 0 when "KEY_TYPE" is absent; the value 12 hides the finish1 button.
     */
    @JvmField
    var type: Int = 0

    override fun initView(savedInstanceState: Bundle?) = R.layout.blindbox_mk_dialog_activity

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .fitsLayoutOverlapEnable(true)
            .statusBarView(R.id.blindbox_congratulation_status)
            .transparentNavigationBar()
            .init()
        (blindbox_congratulation_finish2.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Lifts the bottom button above the transparent navigation bar, plus a 12dp gap.
            it.bottomMargin = ImmersionBar.getNavigationBarHeight(this) + dp2px(12)
            blindbox_congratulation_finish2.layoutParams = it
        }
    }

    private var userInfo: UserInfo? = null
    /**
     * Holds the first entry of blindBoxes. It is only assigned on the non-empty branch of
     * initData, so reading it earlier throws.
     */
    lateinit var prizeInfo: LuckCongratulation

    override fun initData(savedInstanceState: Bundle?) {
        // finish() does not stop this method, so the else branch is what keeps the rest from
        // running on an empty or missing list.
        if (!::blindBoxes.isInitialized || blindBoxes.isEmpty()) finish()
        else {
            // This is null when the cache has no user entry; it is only used for the invite code
            // when sharing.
            userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
            prizeInfo = blindBoxes[0]
            blindbox_congratulation_finish1.visibility = if (type == 12) View.GONE else View.VISIBLE
            GlideArms.with(activity)
                .load(prizeInfo.skuPicture)
                .apply(
                    RequestOptions()
                        .override(dp2px(200))
                        .transform(CenterCrop(), RoundedCorners(dp2px(8)))
                )
                .into(moli_result_item_image)
            moli_result_item_name.text = prizeInfo.skuProperties
            moli_result_item_type.text = prizeInfo.skuName
            // For example, sort 4 gives gold and sort 11 gives blue, while any unlisted sort such
            // as 1 falls back to white.
            val color = this@BountyMKDialog5Activity.resources.getColor(
                when (prizeInfo.sort) {
                    2, 3 -> R.color.app_color_orange
                    4, 5 -> R.color.moli_color_gold
                    10 -> R.color.moli_color_purple
                    11 -> R.color.moli_color_blue
                    else -> R.color.white
                }
            )
            moli_result_item_name.setTextColor(color)
            moli_result_item_type.setTextColor(color)
            moli_result_item_shadow.setShadowColor(color)
            // The shadow is drawn for exactly the six sorts that get a non-white colour above.
            moli_result_item_shadow.setDrawShadow(
                prizeInfo.sort == 2 || prizeInfo.sort == 3
                        || prizeInfo.sort == 4 || prizeInfo.sort == 5
                        || prizeInfo.sort == 10 || prizeInfo.sort == 11
            )
            // A weight of 0 or less hides the badge, but the text is still set; a weight of 5
            // shows "+5".
            moli_result_score.visibility = if (prizeInfo.weight <= 0) View.GONE else View.VISIBLE
            moli_result_score_count.text = "+${prizeInfo.weight}"

            anim()
        }
    }

    fun onClick(view: View) {
        // Every branch except share finishes the dialog after acting; ids not listed here do
        // nothing.
        when (view.id) {
            R.id.card_result_close -> {
                finish()
            }
            R.id.blindbox_congratulation_finish2 -> {
                // Posts the value 1 under the tag "TAG_BlindBox" for subscribers registered with
                // that tag before the dialog closes.
                EventBus.getDefault().post(1, "TAG_BlindBox")
                finish()
            }
            R.id.blindbox_congratulation_cabinet -> {
                ARouter.getInstance()
                    .build("/PAGE/blindBox/cabinet")
                    .navigation(
                        activity,
                        LoginNavigationCallbackImpl()
                    )
                finish()
            }
            // Same route as the cabinet button, but it also passes position 0.
            R.id.blindbox_congratulation_finish1 -> {
                ARouter.getInstance()
                    .build("/PAGE/blindBox/cabinet")
                    .withInt("KEY_POSITION", 0)
                    .navigation(activity, LoginNavigationCallbackImpl())
                finish()
            }
            R.id.moli_result_score_layout -> {
                ARouter.getInstance()
                    .build("/PAGE/rank/moli")
                    .navigation(
                        activity,
                        LoginNavigationCallbackImpl()
                    )
                finish()
            }
            R.id.blindbox_congratulation_share -> {
                // Taps within 1500 ms of the previous one are ignored.
                if (!isFastDoubleClick(1500)) {
                    // Report the share once, for the first orange or gold prize
                    for (box in blindBoxes) {
                        if (box.sort == 2 || box.sort == 3
                            || box.sort == 4 || box.sort == 5
                        ) {
                            // The request runs on the io scheduler and its result is ignored.
                            // box.id must be non-null here or the !! throws.
                            repositoryManager.obtainRetrofitService(
                                ProductService::class.java
                            )
                                .moLiShare(box.id!!)
                                .subscribeOn(Schedulers.io())
                                .subscribe()
                            break
                        }
                    }
                    // Share text falls back to an empty string and the image to a default URL when
                    // the extras were absent. The invite code is empty when userInfo is null.
                    ShareDialog.newInstance(
                        ShareInfo(
                            "",
                            "https://www.app.example/skip.html?molishangList=1",
                            if (null != shareText) shareText!! else "",
                            "Other",
                            shareText,
                            arrayListOf(
                                if (null != shareImage) shareImage!! else "https://assets.example/image/share.jpg"
                            ),
                            "/pages/details/mocReward/rewardArea?incode=${userInfo?.inviteCode ?: ""}",
                            ShareLocations = 9
                        )
                    ).show(supportFragmentManager, "Share")
                }

            }
        }
    }

    /**
     * A single lazily built instance runs the fade on both buttons, so they appear together over
     * 300 ms.
     */
    private val alphaAnimation by lazy {
        AlphaAnimation(0F, 1F).apply {
            duration = 300
            interpolator = LinearInterpolator()
        }
    }

    /**
     * Must run after prizeInfo is assigned, because the image animation's end listener reads it.
     */
    private fun anim() {
        blindbox_congratulation_share.startAnimation(alphaAnimation)
        blindbox_congratulation_share.startAnimation(alphaAnimation)
        blindbox_congratulation_finish2.startAnimation(alphaAnimation)
        moli_result_item_type.startAnimation(
            AnimationUtils.loadAnimation(
                activity, R.anim.moli_text_in
            )
        )
        moli_result_item_image.startAnimation(
            AnimationUtils.loadAnimation(
                activity,
                R.anim.moli_imge_in
            ).apply {
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        // The star appears only for sorts 2, 3, 4, 5 and 10. Sort 11 gets its
                        // colour and shadow but no star.
                        moli_result_item_star.visibility = if (
                            prizeInfo.sort != 2 && prizeInfo.sort != 3
                                    && prizeInfo.sort != 4 && prizeInfo.sort != 5
                                    && prizeInfo.sort != 10
                        ) View.GONE else View.VISIBLE
                    }

                    override fun onAnimationStart(animation: Animation?) {
                    }
                })
            })
        moli_result_item_name.startAnimation(
            AnimationUtils.loadAnimation(
                activity, R.anim.moli_text_in
            )
        )
    }
}
