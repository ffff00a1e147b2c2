/*
 * Shows the prizes of a finished draw in a three-column grid with two blinking labels, and lets
 * the user share a snapshot of the result card. initData closes the screen when rewardResult is
 * unset or its list is empty. Otherwise it copies the list into mList, which the adapter holds,
 * and binds it to the recycler; onClick handles closing and sharing.
 */
package com.dralania.mokeng.module.product

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.WeiXinHelper
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.BlindBoxCongratulation
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.MoLiRewardResult
import com.dralania.mokeng.module.blindbox.adapter.BlindResultAdapter

import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import kotlin.math.floor

import kotlinx.android.synthetic.main.blindbox_result_activity.*

class BountyResultActivity : MySupportActivity<IPresenter>() {

    // Must be assigned with a non-empty list before initData; it also supplies the share text and
    // image.
    lateinit var rewardResult: MoLiRewardResult

    private var userInfo: UserInfo? = null

    private val mList: MutableList<BlindBoxCongratulation> by lazy { mutableListOf<BlindBoxCongratulation>() }
    private val mAdapter: BlindResultAdapter by lazy { BlindResultAdapter(mList) }
    // Fades from opaque to transparent in 500 ms and back, repeating forever, so each blink lasts
    // one second. Both labels share this instance and pulse in step.
    private val alphaAnimation: AlphaAnimation by lazy { AlphaAnimation(1.0f, 0.0f).apply {
        this.duration = 500
        this.repeatCount = Animation.INFINITE
        this.repeatMode = Animation.REVERSE
    } }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.blindbox_result_activity
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (!::rewardResult.isInitialized || rewardResult.list.isEmpty()) {
            finish()
            return
        }
        userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?

        card_result_close1.setOnClickListener { finish() }

        card_result_recycler.layoutManager = GridLayoutManager(activity, 3)

        // The adapter was built around this same list, so refilling it before bindToRecyclerView
        // is what gives the grid its items.
        mList.clear()
        mList.addAll(rewardResult.list)

        mAdapter.bindToRecyclerView(card_result_recycler)

        blindbox_congratulation_finish1.startAnimation(alphaAnimation)
        blindbox_congratulation_finish2.startAnimation(alphaAnimation)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsLayoutOverlapEnable(true)
                .statusBarView(R.id.status_bar)
                .navigationBarColor(R.color.common_window_background_color)
                .init()
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.card_result_close -> finish()
            R.id.card_result_share -> {
                // Shares to the mini program with the stored user's invite code, or an empty one
                // when none is stored. The thumbnail is as wide as the card and 0.8 of that high,
                // floored: a card 1080 pixels wide gives a 1080 × 864 bitmap, and drawing the card
                // into it keeps only that top portion.
                WeiXinHelper.shareToMiniWX(
                        activity,
                        "/pages/details/mocReward/tHuntList?incode=${(DataHelper.getDeviceData(activity, "SP_UserInfo") as UserInfo?)?.inviteCode ?: ""}",
                        rewardResult.shareText ?: "",
                        "https://www.toyshop.example/skip.html&type=9",
                        rewardResult.shareImg ?: "",
                        "Other",
                        false,
                        Bitmap.createBitmap(
                                picture_content.width,
                                floor(picture_content.width * 0.8).toInt(),
                                Bitmap.Config.ARGB_8888
                        ).apply {
                            // Snapshot of the result card used as the share thumbnail
                            picture_content.draw(Canvas(this))
                        }
                )
            }
        }
    }

}
