/*
 * Shows the result screen for a reward draw. initData checks the MoLiRewardResult passed in, takes
 * its first entry as the prize, and fills the card, its tint and shadow, and the reward counters.
 * It then calls anim(), which runs the entry animations and, unless onceTry is set, reveals the
 * extra-reward and score blocks on 400 ms and 450 ms timers. rewardResult, type and onceTry must
 * be set before initData runs. If rewardResult is missing, the screen closes at once. onClick
 * sends each tap to close the screen, post an event, route elsewhere, or start the share flow,
 * which renders part of the layout into a bitmap.
 */
package com.dralania.mokeng.module.product

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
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
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.BlindBoxCongratulation
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.MoLiRewardResult
import com.dralania.mokeng.app.data.entity.newversion.ShareInfo
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.isFastDoubleClick
import com.dralania.mokeng.app.utils.WidthEvaluator
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.home.ShareDialog
import com.dralania.mokeng.widget.FontTextView1
import com.dralania.mokeng.widget.ShadowContainer

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.simple.eventbus.EventBus

class BountyMKDialog1Activity : MySupportActivity<IPresenter>() {
    /**
     * Never assigned in this class. initData finishes when it is uninitialized or its list is
     * empty, so every later list[0] access can rely on there being at least one entry.
     */
    lateinit var rewardResult: MoLiRewardResult
    /**
     * Assigned from rewardResult.list[0] in initData. The image animation's end listener reads it
     * later, so it must be set before anim() starts.
     */
    lateinit var prizeInfo: BlindBoxCongratulation
    /**
     * When true, initData hides the share and first finish buttons, finish1 skips its navigation,
     * and anim() returns before the delayed reveals. fromCabinet forces it to true.
     */
    @JvmField
    var onceTry: Boolean = false
    /**
     * The only value checked here is 99, which switches on fromCabinet.
     */
    @JvmField
    var type: Int = 0
    @JvmField
    var fromCabinet: Boolean = false

    /**
     * True when either fragment count is positive. anim() reads it to decide whether the
     * extra-reward block is revealed and faded in.
     */
    private var showFragmentLayout = false

    /**
     * May stay null. The share payload then falls back to an empty invite code.
     */
    private var userInfo: UserInfo? = null

    /**
     * Built once on first use by alphaAnimation2(), and the same instance is started on several
     * views in anim().
     */
    private val alphaAnimation: AlphaAnimation by lazy { alphaAnimation2() }
    override fun initView(savedInstanceState: Bundle?): Int = R.layout.blindbox_mk_dialog_activity

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsLayoutOverlapEnable(true)
                .statusBarView(R.id.my_status_bar)
                .transparentNavigationBar()
                .init()
        // Raises the lower finish button by the navigation bar height plus 12 dp so it clears the
        // transparent navigation bar. For example, a 126 px bar and dp2px(12) returning 36 give a
        // 162 px bottom margin.
        val lp = findViewById<FontTextView1>(R.id.blindbox_congratulation_finish2).layoutParams
        // The margin is changed only when the params support margins. Otherwise the button keeps
        // its layout unchanged.
        val clp = if (lp is ViewGroup.MarginLayoutParams) lp else null
        clp?.run {
            bottomMargin = ImmersionBar.getNavigationBarHeight(this@BountyMKDialog1Activity) + dp2px(12)
            // Setting the params back is what makes the view apply the new margin and request a
            // layout pass.
            findViewById<FontTextView1>(R.id.blindbox_congratulation_finish2).layoutParams = this
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Finishing here protects every later access to rewardResult and list[0] from an unset
        // field or an empty result.
        if (!this::rewardResult.isInitialized || rewardResult.list.isEmpty()) {
            finish()
            return
        }
        // type 99: opened from the cabinet
        if (type == 99) {
            fromCabinet = true
        }

        // The nullable cast gives null when the cache has no entry under this key.
        userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
        prizeInfo = rewardResult.list[0]
        // For example, fragmentNum 0 with dfFragmentNum 2 gives true. Both at 0 gives false.
        showFragmentLayout = rewardResult.fragmentNum > 0 || rewardResult.dfFragmentNum > 0


        // The label is hidden for both a null and an empty dslText.
        findViewById<TextView>(R.id.blindbox_congratulation_shang).visibility = if (rewardResult.dslText.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.blindbox_congratulation_shang).text = rewardResult.dslText
        // The cabinet path sets onceTry so that anim() stops early and finish1 skips navigation.
        // It also swaps the lower finish button for the cabinet entry.
        if (fromCabinet) {
            onceTry = true
            findViewById<FontTextView1>(R.id.blindbox_congratulation_finish2).visibility = View.GONE
            findViewById<TextView>(R.id.moli_result_cabinet).visibility = View.VISIBLE
        } else if (onceTry) {
            findViewById<FontTextView1>(R.id.blindbox_congratulation_share).visibility = View.GONE
            findViewById<FontTextView1>(R.id.blindbox_congratulation_finish1).visibility = View.GONE
            findViewById<TextView>(R.id.moli_try_tips).visibility = View.VISIBLE
            findViewById<FontTextView1>(R.id.blindbox_congratulation_finish2).text = getString(R.string.buy_one_moli)
        }

        // The cover is sized to 200 dp, then center-cropped before the 8 dp rounded corners are
        // applied, so the rounding fits the cropped shape.
        GlideArms.with(this)
                .load(prizeInfo.coverPic)
                .apply(RequestOptions().override(dp2px(200)).transform(CenterCrop(), RoundedCorners(dp2px(8))))
                .into(findViewById<ImageView>(R.id.moli_result_item_image))
        findViewById<TextView>(R.id.moli_result_item_name).text = prizeInfo.skuProperties
        findViewById<FontTextView1>(R.id.moli_result_item_type).text = prizeInfo.remark
        // The tint comes from childType. For example, 5 maps to gold, 11 to blue and 7 falls to
        // white. The name, type label and shadow share this one color.
        val color = when (prizeInfo.childType) {
            2, 3 -> {
                resources.getColor(R.color.app_color_orange)
            }
            4, 5 -> {
                resources.getColor(R.color.moli_color_gold)
            }
            10 -> {
                resources.getColor(R.color.moli_color_purple)
            }
            11 -> {
                resources.getColor(R.color.moli_color_blue)
            }
            else -> {
                resources.getColor(R.color.white)
            }
        }
        findViewById<TextView>(R.id.moli_result_item_name).setTextColor(color)
        findViewById<FontTextView1>(R.id.moli_result_item_type).setTextColor(color)
        findViewById<ShadowContainer>(R.id.moli_result_item_shadow).shadowColor = color
        // The shadow is drawn for exactly the childTypes that get a non-white color above.
        findViewById<ShadowContainer>(R.id.moli_result_item_shadow).setDrawShadow(
                prizeInfo.childType == 2 || prizeInfo.childType == 3
                        || prizeInfo.childType == 4 || prizeInfo.childType == 5
                        || prizeInfo.childType == 10 || prizeInfo.childType == 11)

        // The counters are filled even when their rows end up hidden. For example, fragmentNum 3
        // displays "x3" and magicNum 20 displays "+20".
        findViewById<FontTextView1>(R.id.moli_result_extra_reward_count).text = "x${rewardResult.fragmentNum}"
        findViewById<FontTextView1>(R.id.moli_result_extra_reward_count1).text = "x${rewardResult.dfFragmentNum}"
        findViewById<FontTextView1>(R.id.moli_result_score_count).text = "+${rewardResult.magicNum}"
        // Each fragment row is shown on its own count, so one may appear without the other.
        findViewById<LinearLayout>(R.id.moli_result_extra_reward_layout).visibility = if (rewardResult.fragmentNum > 0) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.moli_result_extra_reward_layout1).visibility = if (rewardResult.dfFragmentNum > 0) View.VISIBLE else View.GONE

        // Runs last because the animation listeners read prizeInfo and the views filled above.
        anim()
    }

    /**
     * Looks up the tapped view by id, and ids not listed are ignored. Each branch except share
     * closes the screen after acting.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.card_result_close -> {
                finish()
            }
            R.id.blindbox_congratulation_finish2 -> {
                // Posts the integer 1 under the "TAG_BlindBox" tag for its subscribers before
                // closing.
                EventBus.getDefault().post(1, "TAG_BlindBox")
                finish()
            }
            R.id.blindbox_congratulation_finish1 -> {
                // Navigation happens only outside single-try mode, but the screen closes in both
                // cases.
                if (!onceTry)
                    ARouter.getInstance().build("/PAGE/blindBox/deal/moli")
                            .navigation(this, LoginNavigationCallbackImpl())
                finish()
            }
            R.id.moli_result_cabinet -> {
                ARouter.getInstance()
                        .build("/PAGE/blindBox/cabinet")
                        .withInt("KEY_POSITION", 0)
                        .navigation(this, LoginNavigationCallbackImpl())
                finish()
            }
            R.id.moli_result_score_layout -> {
                ARouter.getInstance()
                        .build("/PAGE/rank/moli")
                        .navigation(this, LoginNavigationCallbackImpl())
                finish()
            }
            R.id.blindbox_congratulation_share -> {
                // Taps that isFastDoubleClick(1500) flags are dropped before any request or dialog
                // starts.
                if (isFastDoubleClick(1500)) return
                // A record call with no result handling, made on the io scheduler. The extra field
                // is the first entry's pId, or an empty string when that is null.
                repositoryManager
                        .obtainRetrofitService(CommonService::class.java)
                        .actionRecord(mutableMapOf<String, Any>().apply {
                            this["event"] = "mls_zj_share_event"
                            this["type"] = "0"
                            this["extra"] = rewardResult.list[0].getpId() ?: ""
                        })
                        .subscribeOn(Schedulers.io()).subscribe()
                // return@run leaves the loop after the first entry whose childType is 4 or 5. So
                // at most one moLiShare call is made per tap, and `id!!` throws if that entry's id
                // is null.
                run {
                    rewardResult.list.forEach {
                        if (it.childType == 4 || it.childType == 5) {
                            repositoryManager.obtainRetrofitService(ProductService::class.java)
                                    .moLiShare(it.id!!)
                                    .subscribeOn(Schedulers.io())
                                    .subscribe()
                            return@run
                        }
                    }
                }
                // The bitmap is as wide as the share layout and floor(width × 0.8) tall. For
                // example, 1000 px gives 1000×800. The layout must already be measured, because a
                // zero width makes createBitmap throw.
                ShareDialog.newInstance(ShareInfo(
                        title = "",
                        url = "https://www.app.example/skip.html?molishangList=1",
                        miniProId = "Other",
                        text = rewardResult.shareText ?: "",
                        img = rewardResult.shareImg,
                        imgList = mutableListOf(rewardResult.shareImg ?: ""),
                        miniPath = "/pages/details/mocReward/rewardArea?incode=${userInfo?.inviteCode ?: ""}",
                        type = 9,
                        bitMap = Bitmap.createBitmap(findViewById<ConstraintLayout>(R.id.moli_result_extra_share_layout).width,
                                Math.floor(findViewById<ConstraintLayout>(R.id.moli_result_extra_share_layout).width * 0.8).toInt(),
                                Bitmap.Config.ARGB_8888).also { bitmap ->
                            val canvas: Canvas = Canvas(bitmap)
                            // Draws the layout's current on-screen state, including any counters
                            // shown, into the bitmap sent with the share info.
                            findViewById<ConstraintLayout>(R.id.moli_result_extra_share_layout).draw(canvas)
                        }
                )).show(supportFragmentManager, "Share")
            }
        }
    }

    /**
     * 动画
     */
    private fun anim() {
        findViewById<FontTextView1>(R.id.blindbox_congratulation_share).startAnimation(alphaAnimation)
        findViewById<FontTextView1>(R.id.blindbox_congratulation_share).startAnimation(alphaAnimation)

        findViewById<FontTextView1>(R.id.blindbox_congratulation_finish2).startAnimation(alphaAnimation)
        // The type label, image and name each load their own animation instance, so they run
        // independently of the shared alpha animation.
        findViewById<FontTextView1>(R.id.moli_result_item_type).startAnimation(AnimationUtils.loadAnimation(this, R.anim.moli_text_in))
        findViewById<ImageView>(R.id.moli_result_item_image).run {
            startAnimation(AnimationUtils.loadAnimation(this@BountyMKDialog1Activity, R.anim.moli_imge_in).also {
                it.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    // The star appears only after the image has finished entering, and only for
                    // childType 4, 5 or 10. Type 11 is tinted but gets no star.
                    override fun onAnimationEnd(animation: Animation?) {
                        this@BountyMKDialog1Activity.findViewById<LottieAnimationView>(R.id.moli_result_item_star).visibility =
                                if (prizeInfo.childType == 4 || prizeInfo.childType == 5 || prizeInfo.childType == 10)
                                    View.VISIBLE
                                else
                                    View.GONE
                    }

                    override fun onAnimationStart(animation: Animation?) {
                    }
                })
            })
        }
        findViewById<TextView>(R.id.moli_result_item_name).startAnimation(AnimationUtils.loadAnimation(this, R.anim.moli_text_in))
        // In single-try mode the timers below never start, so the extra-reward and score blocks
        // stay in their layout state.
        if (onceTry) return
        if (showFragmentLayout) {
            // After 400 ms, on the main thread, the extra-reward container becomes visible and
            // both icons start their entry animation.
            Observable.timer(400, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        findViewById<ConstraintLayout>(R.id.moli_result_extra_reward).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.moli_result_extra_reward_icon)
                                .startAnimation(AnimationUtils.loadAnimation(this, R.anim.moli_imge_in))
                        findViewById<ImageView>(R.id.moli_result_extra_reward_icon1)
                                .startAnimation(AnimationUtils.loadAnimation(this, R.anim.moli_imge_in))
                    }
        }

        // After 450 ms, 50 ms behind the extra-reward block, the score fades in. When fragments
        // exist, the extra-reward text, background and counters fade in with the same shared
        // animation.
        Observable.timer(450, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    findViewById<ConstraintLayout>(R.id.moli_result_score).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.moli_result_score).startAnimation(alphaAnimation)
                    if (showFragmentLayout) {
                        findViewById<FontTextView1>(R.id.moli_result_extra_reward_text).visibility = View.VISIBLE
                        findViewById<FontTextView1>(R.id.moli_result_extra_reward_text).startAnimation(alphaAnimation)

                        findViewById<View>(R.id.moli_result_extra_reward_bg).visibility = View.VISIBLE
                        findViewById<View>(R.id.moli_result_extra_reward_bg).startAnimation(alphaAnimation)

                        findViewById<FontTextView1>(R.id.moli_result_extra_reward_count).startAnimation(alphaAnimation)
                        findViewById<FontTextView1>(R.id.moli_result_extra_reward_count1).startAnimation(alphaAnimation)
                    }

                    // Animates the sunshine view's "layoutParams" property through WidthEvaluator,
                    // from 10×20 dp to 343×20 dp over 200 ms.
                    val evaluator: TypeEvaluator<*> = WidthEvaluator(findViewById(R.id.moli_result_sunshine))
                    val layoutPrams: ObjectAnimator = ObjectAnimator.ofObject(findViewById<ImageView>(R.id.moli_result_sunshine), "layoutParams", evaluator,
                            ViewGroup.LayoutParams(dp2px(10), dp2px(20)),
                            ViewGroup.LayoutParams(dp2px(343), dp2px(20))
                    ).apply {
                        this.duration = 200
                    }

                    // The fade runs 300 ms, so the set ends 100 ms after the size change. The view
                    // ends fully transparent.
                    val alpha: ObjectAnimator = ObjectAnimator.ofFloat(findViewById(R.id.moli_result_sunshine), "alpha", 1.0f, 0.0f).apply {
                        this.duration = 300
                    }
                    AnimatorSet().apply {
                        playTogether(layoutPrams, alpha)
                        // The sunshine view is shown when the set starts. Cancel and repeat do
                        // nothing.
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animator: Animator) {
                            }

                            override fun onAnimationEnd(animator: Animator) {
                            }

                            override fun onAnimationCancel(animator: Animator) {

                            }

                            override fun onAnimationStart(animator: Animator) {
                                findViewById<ImageView>(R.id.moli_result_sunshine).visibility = View.VISIBLE
                            }

                        })
                        // Hides the sunshine view once the combined set ends, so it leaves no
                        // space or trace after the sweep.
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animator: Animator) {
                            }

                            override fun onAnimationEnd(animator: Animator) {
                                findViewById<ImageView>(R.id.moli_result_sunshine).visibility = View.GONE
                            }

                            override fun onAnimationCancel(animator: Animator) {

                            }

                            override fun onAnimationStart(animator: Animator) {
                            }

                        })
                        start()
                    }
                }
    }

}
