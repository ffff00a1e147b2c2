/*
 * Shows the result of a card draw: the drawn cards in a three-column grid, the fragment and magic
 * counts, and an image generated from a link carrying the user's invite code. initData checks that
 * rewardResult holds cards, reads the cached user and fills the list shared with the adapter. It
 * then starts two animation chains: anim plays a timed reveal, and anim3 loops a pop-in and
 * pop-out of the share badge by restarting itself from its end listener. onClick sends taps to
 * other pages, a rule dialog or a share dialog, and closes the screen after each navigation.
 * onDestroy removes the loop's listener before cancelling it, so the loop cannot restart.
 */
package com.dralania.mokeng.module.blindbox.card

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.luck.picture.lib.tools.DoubleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.BlindBoxCongratulation
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.MoLiRewardResult
import com.dralania.mokeng.app.data.entity.newversion.ShareInfo
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.utils.WidthEvaluator
import com.dralania.mokeng.app.utils.createImage
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.blindbox.adapter.CardResultAdapter
import com.dralania.mokeng.module.home.ShareDialog
import com.dralania.mokeng.widget.FontTextView1
import com.dralania.mokeng.widget.dialog.ActivityRuleDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import org.simple.eventbus.EventBus

/**
 * 赏卡盲盒抽取详情
 */
class BountyCardResultActivity : MySupportActivity<IPresenter>() {
    /**
     * Must be assigned before initData runs. If it is still unset, or its list is empty, initData
     * closes the screen.
     */
    lateinit var rewardResult: MoLiRewardResult
    override fun initView(savedInstanceState: Bundle?): Int = R.layout.blindbox_mk_dialog_activity3

    /**
     * True when magicNum is above zero. anim runs its delayed reveal steps only when this is set.
     */
    private var showRewardLayout: Boolean = false
    /**
     * True when fragmentNum is above zero. In anim it gates the fragment icon, text, background
     * and count.
     */
    internal var showFragmentLayout: Boolean = false
    /**
     * Read from the cache in initData and may stay null. In that case the invite code in links and
     * in the generated image becomes an empty string.
     */
    private var userInfo: UserInfo? = null
    /**
     * Backing list handed to the adapter. initData clears it and refills it from
     * rewardResult.list, so the grid holds only this draw's cards.
     */
    private val mList: MutableList<BlindBoxCongratulation> by lazy { mutableListOf<BlindBoxCongratulation>() }
    private val mAdapter: CardResultAdapter by lazy { CardResultAdapter(mList) }


    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(false).fitsLayoutOverlapEnable(true).statusBarView(R.id.statusBar)
            .navigationBarColor(R.color.common_window_background_color)
            .init()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The guard runs first so the rest of the method can read rewardResult freely. An empty
        // draw closes the screen before any view is filled.
        if (!this::rewardResult.isInitialized || rewardResult.list.isEmpty()) {
            finish()
            return
        }
        // The user comes from the kept cache key UserInfo, and the nullable cast accepts a missing
        // entry.
        userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
        findViewById<ImageView>(R.id.card_result_close).setOnClickListener {
            finish()
        }
        rewardResult.fragmentNum.also {
            showFragmentLayout = it > 0
        }
        showRewardLayout = rewardResult.magicNum > 0
        findViewById<RecyclerView>(R.id.card_result_recycler).apply {
            // Three columns, so seven cards, for example, lay out as rows of three, three and one.
            layoutManager = GridLayoutManager(activity, 3)
            mList.clear()
            mList.addAll(rewardResult.list)
            mAdapter.bindToRecyclerView(findViewById(R.id.card_result_recycler))
        }

        findViewById<FontTextView1>(R.id.card_result_extra_reward_count).text = "x${rewardResult.fragmentNum}"
        findViewById<FontTextView1>(R.id.card_result_score_count).text = "+${rewardResult.magicNum}"
        // The image is 52dp square and uses the black and white colours passed in. Its link ends
        // in the invite code.
        GlideArms.with(activity!!)
            .load(
                createImage(
                    "https://www.vendor.example/moc/wxmini/moc.html?incode=${userInfo?.inviteCode ?: ""}",
                    52.dp2px(),
                    52.dp2px(),
                    resources.getColor(R.color.custom_black),
                    resources.getColor(R.color.custom_white)
                )
            ).into(findViewById(R.id.blindbox_congratulation_code))

        //顶部太阳进入
        anim()
        //分享有礼闪烁
        anim3()
    }



    /**
     * Each branch that opens another page, or posts 5 under TAG_BlindBox, then calls finish so
     * this screen does not stay beneath it. The rule and share branches keep the screen open.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.card_result_score_layout -> {
                //魔力值中心
                ARouter.getInstance().build("/PAGE/rank/moli").navigation(activity, LoginNavigationCallbackImpl())
                finish()
            }
            R.id.card_result_extra_reward_layout -> {
                //跳入魔方1
                ARouter.getInstance().build("/PAGE/blindBox/cabinet")
                    .withInt("KEY_POSITION", 0)
                    .navigation(activity, LoginNavigationCallbackImpl())
                finish()
            }
            R.id.blindbox_congratulation_ckclai -> {
                //再来一次
                ARouter.getInstance().build("/PAGE/blindBox/card/action")
                    .withInt("KEY_TYPE", 0)
                    .withString("KEY_ID", rewardResult!!.pId)
                    .navigation(activity, LoginNavigationCallbackImpl())
                finish()
            }
            R.id.blindbox_congratulation_look -> {
                //查看赏卡区
                EventBus.getDefault().post(5, "TAG_BlindBox")
                finish()
            }
            R.id.tv_rule -> {
                ActivityRuleDialog(activity, rewardResult.shareRule).show()
            }
            R.id.blindbox_congratulation_share -> {
                // A tap that isFastDoubleClick flags within its 1500 ms window returns early, so a
                // quick second tap opens no second share dialog.
                if (DoubleUtils.isFastDoubleClick(1500L)) {
                    return
                }
                ShareDialog.newInstance(
                    ShareInfo(
                        shareId = "",
                        url = "https://www.vendor.example/skip.html?molishangList=1",
                        title = rewardResult.shareText ?: "",
                        transaction = "Other",
                        description = rewardResult.shareText,
                        imageUrl = arrayListOf(rewardResult.shareImg ?: ""),
                        path = "/pages/details/mocReward/rewardArea?incode=${userInfo?.inviteCode ?: ""}",
                        productType = 9
                    )
                ).show(supportFragmentManager, "Share")
            }
            else -> {
            }
        }
    }

    /**
     * One 500 ms fade-in instance is shared by every view that anim fades in.
     */
    private val alphaAnimation: AlphaAnimation by lazy { AlphaAnimation(0f, 1f).apply { duration = 500 } }
    //闪入
    private fun anim() {
        findViewById<RelativeLayout>(R.id.blindbox_congratulation_share_code).startAnimation(alphaAnimation)
        findViewById<FontTextView1>(R.id.blindbox_congratulation_finish1).startAnimation(alphaAnimation)
        findViewById<FontTextView1>(R.id.blindbox_congratulation_finish2).startAnimation(alphaAnimation)
        // The three fades above always run. Everything after them, including the fragment steps,
        // needs magicNum to be above zero.
        if (!showRewardLayout) {
            return
        }
        if (showFragmentLayout) {
            // At 1200 ms the fragment row is made visible and its icon plays moli_imge_in. This is
            // 50 ms before the score row appears.
            Observable.timer(1200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    findViewById<ConstraintLayout>(R.id.card_result_extra_reward).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.card_result_extra_reward_icon).startAnimation(
                        AnimationUtils.loadAnimation(
                            activity,
                            R.anim.moli_imge_in
                        )
                    )
                }
        }

        Observable.timer(1250, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                findViewById<ConstraintLayout>(R.id.card_result_score).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.card_result_score).startAnimation(alphaAnimation)
                if (showFragmentLayout) {
                    findViewById<FontTextView1>(R.id.card_result_extra_reward_text).visibility = View.VISIBLE
                    findViewById<FontTextView1>(R.id.card_result_extra_reward_text).startAnimation(alphaAnimation)
                    findViewById<View>(R.id.card_result_extra_reward_bg).visibility = View.VISIBLE
                    findViewById<View>(R.id.card_result_extra_reward_bg).startAnimation(alphaAnimation)
                    findViewById<FontTextView1>(R.id.card_result_extra_reward_count).visibility = View.VISIBLE
                    findViewById<FontTextView1>(R.id.card_result_extra_reward_count).startAnimation(alphaAnimation)
                }


                // Through WidthEvaluator, the sunshine view's layout params go from 10dp to 343dp
                // wide, at a fixed 20dp height, over 200 ms. Meanwhile its alpha falls from 1 to 0
                // over 300 ms.
                val anim1 = ObjectAnimator.ofObject(
                    findViewById<ImageView>(R.id.card_result_sunshine), "layoutParams", WidthEvaluator(
                        findViewById(R.id.card_result_sunshine)
                    ), ViewGroup.LayoutParams(10.dp2px(), 20.dp2px()),  ViewGroup.LayoutParams(
                        343.dp2px(), 20.dp2px()
                    )
                ).apply {
                    duration = 200
                }
                val anim2 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.card_result_sunshine), "alpha", 1f, 0f).apply {
                    duration = 300
                }
                // The view is shown when the set starts and hidden when it ends, so the flash
                // leaves nothing on screen after about 300 ms.
                AnimatorSet().apply {
                    playTogether(anim1, anim2)
                    doOnStart {
                        findViewById<ImageView>(R.id.card_result_sunshine).visibility = View.VISIBLE
                    }
                    doOnEnd {
                        findViewById<ImageView>(R.id.card_result_sunshine).visibility = View.GONE
                    }
                }.start()
            }
    }
    /**
     * Holds the share badge's current loop. It is replaced each time anim3 runs, so onDestroy
     * stops the latest one.
     */
    private var shareAnimSet: AnimatorSet? = null
    //分享闪烁
    private fun anim3() {
        // Nothing runs if the badge view is absent from the layout.
        findViewById<FontTextView1>(R.id.moli_list_share_anim)?.let {
            // One cycle runs as follows. At 5000 ms the badge rises from 28dp below its place over
            // 300 ms while scaling 0 to 1.2 to 1 over 600 ms. At 8600 ms it scales 1 to 1.2 to 0,
            // and at 8900 ms it slides down 28dp; both end at 9200 ms.
            val HeightAnim1 = ObjectAnimator
                .ofFloat(it, "translationY",  28.dp2px().toFloat(),0f)
                .apply {
                    duration = 300
                    startDelay = 5000
                    interpolator = AccelerateInterpolator()
                }
            val ScaleXAnim1 = ObjectAnimator
                .ofFloat(it, "scaleX", 0f, 1.2f,1f)
                .apply {
                        duration = 600
                        startDelay = 5000
                        interpolator = DecelerateInterpolator()
                    }
            val ScaleYAnim1 = ObjectAnimator
                .ofFloat(it, "scaleY", 0f, 1.2f,1f)
                .apply {
                    duration = 600
                    startDelay = 5000
                    interpolator = DecelerateInterpolator()
                }
            val HeightAnim2 = ObjectAnimator
                .ofFloat(it, "translationY",0f,28.dp2px().toFloat())
                .apply {
                    duration = 300
                    startDelay = 8900
                    interpolator = AccelerateInterpolator()
                }
            val ScaleXAnim2 = ObjectAnimator
                .ofFloat(it, "scaleX", 1f, 1.2f,0f)
                .apply {
                    duration = 600
                    startDelay = 8600
                    interpolator = DecelerateInterpolator()
                }
            val ScaleYAnim2 = ObjectAnimator
                .ofFloat(it, "scaleY", 1f, 1.2f,0f)
                .apply {
                    duration = 600
                    startDelay = 8600
                    interpolator = DecelerateInterpolator()
                }
            shareAnimSet = AnimatorSet().apply {
                playTogether(HeightAnim1, ScaleXAnim1, ScaleYAnim1,HeightAnim2, ScaleXAnim2, ScaleYAnim2)
                addListener(object : Animator.AnimatorListener{
                    override fun onAnimationRepeat(animator: Animator) {

                    }

                    // Building and starting a fresh set here makes the badge repeat every 9200 ms
                    // for as long as the listener stays attached.
                    override fun onAnimationEnd(animator: Animator) {
                        anim3()
                    }

                    override fun onAnimationCancel(animator: Animator) {

                    }

                    override fun onAnimationStart(animator: Animator) {

                    }

                })
            }
            shareAnimSet?.start()
        }
    }

    override fun onDestroy() {
        // Listeners are removed first because cancel also reports the end to listeners. That would
        // call anim3 and start a new loop on a closing screen.
        shareAnimSet?.removeAllListeners()
        shareAnimSet?.cancel()
        super.onDestroy()
    }

}
