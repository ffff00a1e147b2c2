/*
 * A full-screen congratulation page that shows mining results one at a time. `initData` finishes
 * at once when the list is null or empty. Otherwise it animates the background and shows the first
 * entry's image and its "name x num" text. Tapping anywhere removes the shown entry and, if more
 * remain, opens the same route with the rest before finishing. On the last entry the tap posts
 * `BlindBoxEvent(true)` under the "TAG_BlindBox" tag and finishes.
 */
package com.dralania.mokeng.module.game

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.newversion.GameMiningResult
import com.dralania.mokeng.app.event.BlindBoxEvent
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.widget.FontTextView
import org.simple.eventbus.EventBus

/**
 * 恭喜
 */
class GameDialogActivity : MySupportActivity<IPresenter?>() {
    @JvmField
    var miningResult: MutableList<GameMiningResult>? = null

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsLayoutOverlapEnable(true)
                .statusBarView(R.id.status_bar_view)
                .transparentNavigationBar()
                .init()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // `finish()` does not end the method; the `else` is what keeps the rest from running on an
        // empty list.
        if (miningResult == null || miningResult!!.size == 0) finish()
        else {
            var animation = AnimationUtils.loadAnimation(this, R.anim.img_xz)
            // The linear interpolator keeps the animation's rate even, with no easing.
            animation.interpolator = LinearInterpolator()
            findViewById<ImageView>(R.id.mining_congratulation_bg).startAnimation(animation)
            GlideArms.with(activity).load(miningResult!![0].img).into(findViewById<ImageView>(R.id.mining_congratulation_img))

            // For example, name "Gem" with num 3 shows "Gem x 3".
            findViewById<FontTextView>(R.id.mining_congratulation_text).text = miningResult!![0].name + " x " + miningResult!![0].num

            // With three results, a tap removes the first, opens a new page holding two, and
            // finishes this one. The new page repeats this until one entry is left, and then its
            // tap posts the event.
            findViewById<ConstraintLayout>(R.id.rootView).setOnClickListener(View.OnClickListener {
                if (miningResult!!.size > 1) {
                    miningResult!!.removeAt(0)
                    // The shortened list is passed under "KEY_LIST", and
                    // `LoginNavigationCallbackImpl` receives the navigation callbacks.
                    ARouter.getInstance().build("/PAGE/game/gongratulation")
                            .withObject("KEY_LIST", miningResult)
                            .navigation(activity, LoginNavigationCallbackImpl())
                } else {
                    EventBus.getDefault().post(BlindBoxEvent(true), "TAG_BlindBox")
                }
                finish()
            })

        }
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.game_dialog_activity_congratulation
    }

    /**
     * Left empty, so this activity sets no orientation of its own.
     */
    override fun initOrientation() {
    }

}
