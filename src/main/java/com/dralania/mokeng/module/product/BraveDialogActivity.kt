/*
 * Shows a card with an avatar image and a name, then plays a two-stage entrance animation. First,
 * one container grows from zero width to 375dp while fading in, over 300 ms. When that ends, a
 * second container becomes visible and fades in. The `name` and `avatar` fields are only read in
 * `initData`, so they must be set before it runs. The button or any touch the activity receives
 * closes the screen.
 */
package com.dralania.mokeng.module.product

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.utils.WidthEvaluator

class BraveDialogActivity : MySupportActivity<IPresenter>() {
    @JvmField
    var name: String? = null

    @JvmField
    var avatar: String? = null

    /**
     * Built on first use at the end of the first animation stage, so the same 0-to-1, 300 ms fade
     * is reused.
     */
    private val alphaAnimation by lazy { AlphaAnimation(0f, 1f).apply { duration = 300 } }

    override fun initOrientation() {

    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsLayoutOverlapEnable(true)
                .statusBarView(R.id.sf_show_product)
                .transparentNavigationBar()
                .init()
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.brave_dialog_activity

    override fun initData(savedInstanceState: Bundle?) {
        // Requests the image at 44dp, center-crops it, then rounds its corners by 8dp; the crop
        // runs before the rounding so the corners cut the cropped square.
        GlideArms.with(activity)
                .load(avatar)
                .apply(RequestOptions().override(dp2px(44)).transform(CenterCrop(), RoundedCorners(dp2px(8))))
                .into(findViewById<ImageView>(R.id.brave_man_avatar))
        findViewById<TextView>(R.id.brave_man_name).text = name
        findViewById<LinearLayout>(R.id.brave_man_button).setOnClickListener { finish() }
        // Runs after the image and text are bound, so the content is already in place while the
        // container expands.
        anim()
    }

    /**
     * Touches that no child view consumes reach here; returning true consumes them.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        finish()
        return true
    }

    private fun anim() {
        val evaluation = WidthEvaluator(findViewById<ConstraintLayout>(R.id.moli_anim_layout_1))
        // Both ends keep a height of 378dp, so only the width changes, from 0 to 375dp.
        val startParams = ViewGroup.LayoutParams(0, dp2px(378))
        val endParams = ViewGroup.LayoutParams(dp2px(375), dp2px(378))
        // The "layoutParams" property makes the animator call setLayoutParams on the container
        // each frame with the evaluator's result.
        val objectAnimator = ObjectAnimator.ofObject(findViewById<ConstraintLayout>(R.id.moli_anim_layout_1), "layoutParams", evaluation, startParams, endParams)
        val animator2 = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.moli_anim_layout_1), "alpha", 0f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(objectAnimator, animator2)
        // Set on the AnimatorSet, the 300 ms applies to both child animators, so width and alpha
        // finish together.
        animatorSet.duration = 300
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // Also called after a cancel, so the second container still appears if the set is
            // cancelled.
            override fun onAnimationEnd(animation: Animator) {
                findViewById<ConstraintLayout>(R.id.moli_anim_layout_2).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.moli_anim_layout_2).startAnimation(alphaAnimation)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
        animatorSet.start()
    }


}
