/*
 * Shows one AI-generated drawing or avatar and picks one of three flows from `type`. In the first
 * flow (types 0, 1, 4 and 5), a fake progress bar starts. Its start triggers `request()`, and the
 * server result or failure then runs a short animator to 100 that calls `updateLayout()` or
 * `showError()`. In the second flow (types 2 and 3), data passed in through `otherDynamic` or
 * `mAiDrawResult` is shown at once. In every flow, `progressState` together with `type` decides
 * the visibility of each section in `updateLayout()`. After a share, `onResume` refreshes the
 * remaining-times text. `anim` always holds the current progress animator so that `onDestroy` can
 * stop it.
 */
package com.dralania.mokeng.module.home

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.hjq.shape.view.ShapeTextView
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.WeiXinHelper
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.newversion.LabAiAvatar
import com.dralania.mokeng.app.data.entity.newversion.LabAiDraw
import com.dralania.mokeng.app.data.entity.newversion.LabAiDrawDynamic
import com.dralania.mokeng.app.data.entity.newversion.LabAiDrawResult
import com.dralania.mokeng.app.event.RefreshInteractionEvent
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.widget.photobrowser.PhotoBrowserActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class LabAiDrawDetailActivity : MySupportActivity<IPresenter>() {

    //4、5：AI头像
    @JvmField
    var type = 0
    /**
     * Passed unchanged as the style argument to both generation endpoints.
     */
    @JvmField
    var typeString = ""
    /**
     * When non-empty, it replaces the remaining-times text at start. Later server responses
     * overwrite it.
     */
    @JvmField
    var remark: String? = null
    /**
     * Prompt text shown in the key-words view for types 0, 1 and 3. It is also what `request()`
     * sends. When it is null or empty, no request is made.
     */
    @JvmField
    var content: String? = null
    /**
     * True while the fake progress bar is running. It becomes false at once for types 2 and 3, and
     * for the other types when the finishing animator ends after a successful result.
     */
    var progressState = true
    /**
     * Set when the user shares. `onResume` consumes it so the remaining-times refresh runs only on
     * the return from sharing.
     */
    private var share = false
    /**
     * Holds the slow 0-to-80 animator at first, then the 1-second finishing animator that replaces
     * it. `onDestroy` cancels whichever one is current.
     */
    private var anim: ValueAnimator? = null
    @JvmField
    var otherDynamic: LabAiDrawDynamic? = null
    @JvmField
    var mAiDrawResult: LabAiDrawResult? = null

    /**
     * Returns the layout resource; the base class is expected to inflate it before `initData`.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.lab_center_activity_ai_draw
    }

    /**
     * Wires the header and action buttons, starts the flow for `type`, and then applies the
     * visibility rules. Types 2 and 3 return early when their input is missing, so
     * `updateLayout()` and the click handlers are never set up before `finish()`.
     */
    override fun initData(savedInstanceState: Bundle?) {

        findViewById<LinearLayout>(R.id.header_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.header_title).text = getString(R.string.proto)
        // The header corner button stays hidden until `updateLayout()` sees that `progressState`
        // is false.
        findViewById<TextView>(R.id.header_corner).text = getString(R.string.create_once_more)
        findViewById<TextView>(R.id.header_corner).setTextColor(Color.parseColor("#1660F1"))
        findViewById<TextView>(R.id.header_corner).visibility = View.GONE
        // Opens the lab center at position 1. Only type 3 carries the current key words; every
        // other type sends an empty string.
        findViewById<LinearLayout>(R.id.header_right).setOnClickListener {
            ARouter.getInstance()
                    .build("/PAGE/lab/center")
                    .withInt("KEY_POSITION", 1)
                    .withString("KEY_ATTACH", if (type == 3) findViewById<TextView>(R.id.ai_draw_detail_key_words).text.toString() else "")
                    .navigation(activity, LoginNavigationCallbackImpl())
            finish()
        }
        when (type) {
            0, 1 -> {
                findViewById<TextView>(R.id.ai_draw_detail_key_words).text = content
                // The bar climbs only to 80 and waits there for the response. With
                // `AccelerateInterpolator(0.6f)` the fraction is t^1.2, so after 5.5 s of the 11 s
                // the value is (int)(0.435 × 80) = 34.
                anim = ValueAnimator.ofInt(0, 80).apply {
                    duration = 11000.toLong()
                    startDelay = 100.toLong()
                    interpolator = AccelerateInterpolator(0.6f)
                    addUpdateListener { animation -> findViewById<ProgressBar>(R.id.ai_draw_detail_progress).progress = animation.animatedValue as Int }
                    addListener(object : Animator.AnimatorListener {
                        // The request fires when the animator starts, that is, after the 100 ms
                        // start delay. A response can therefore never arrive before `anim` is
                        // assigned.
                        override fun onAnimationStart(animator: Animator) {
                            request()
                        }

                        override fun onAnimationRepeat(animator: Animator) {}

                        override fun onAnimationEnd(animator: Animator) {}

                        override fun onAnimationCancel(animator: Animator) {}
                    })
                    start()
                }
            }
            2 -> {
                // No network work is done here, so the layout goes straight to the finished state.
                progressState = false
                otherDynamic?.let {
                    GlideArms.with(activity)
                            .load(it.userAvatar)
                            .apply(RequestOptions().override(dp2px(36)).transform(CenterCrop(), RoundedCorners(dp2px(8))))
                            .into(findViewById<ImageView>(R.id.ai_draw_detail_user_avatar))
                    findViewById<TextView>(R.id.ai_draw_detail_user_name).text = it.userName
                    // `createTime` must match `yyyy-MM-dd HH:mm:ss` for the parse to produce a
                    // date.
                    findViewById<TextView>(R.id.ai_draw_detail_user_time).text = TimeUtils.format(TimeUtils.string2Date(it.createTime, "yyyy-MM-dd HH:mm:ss").time)
                    GlideArms.with(activity)
                            .load(it.imgUrl)
                            .override(dp2px(343))
                            .into(findViewById<ImageView>(R.id.ai_draw_detail_image))

                    findViewById<TextView>(R.id.ai_draw_detail_key_words).text = it.aiDes
                } ?: run {
                    finish()
                    return
                }
            }
            3 -> {
                findViewById<TextView>(R.id.ai_draw_detail_key_words).text = content
                // The result was passed in, so no progress phase is shown.
                progressState = false
                mAiDrawResult?.let {
                    GlideArms.with(activity)
                            .load(it.imgUrl)
                            .override(dp2px(343))
                            .into(findViewById<ImageView>(R.id.ai_draw_detail_image))
                } ?: run {
                    finish()
                    return
                }
            }
            4, 5 -> {
                // Same fake progress as types 0 and 1, but the key words are not shown. When
                // `request()` runs, it takes the avatar endpoint.
                anim = ValueAnimator.ofInt(0, 80).apply {
                    duration = 11000.toLong()
                    startDelay = 100.toLong()
                    interpolator = AccelerateInterpolator(0.6f)
                    addUpdateListener { animation -> findViewById<ProgressBar>(R.id.ai_draw_detail_progress).progress = animation.animatedValue as Int }
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {
                            request()
                        }

                        override fun onAnimationRepeat(animator: Animator) {}

                        override fun onAnimationEnd(animator: Animator) {}

                        override fun onAnimationCancel(animator: Animator) {}
                    })
                    start()
                }
            }
        }
        // Applies the visibility rules for the initial `progressState`. Types 0, 1, 4 and 5 run it
        // again when their finishing animator ends.
        updateLayout()
        if (!remark.isNullOrEmpty()) {
            findViewById<TextView>(R.id.ai_draw_detail_type_0_left_times).text = remark
        }

        //查看大图
        findViewById<ImageView>(R.id.ai_draw_detail_image).setOnClickListener {
            // Works only once a result exists. For type 2 nothing happens, because that flow fills
            // `otherDynamic` and never sets `mAiDrawResult`.
            mAiDrawResult?.let {
                val media = LocalMedia.generateHttpAsLocalMedia(it.imgUrl)
                PhotoBrowserActivity.start(activity, media)
            }
        }

        //发布帖子
        findViewById<ShapeTextView>(R.id.ai_draw_detail_type_0_publish).setOnClickListener {
            // Passes the whole result object to the new-post page, behind the login navigation
            // callback.
            mAiDrawResult?.let {
                ARouter.getInstance()
                        .build("/PAGE/dynamic/new")
                        .withObject("KEY_OTHER", it)
                        .navigation(activity, LoginNavigationCallbackImpl())
            }
        }

        //分享
        findViewById<ShapeTextView>(R.id.ai_draw_detail_type_0_share).setOnClickListener {
            mAiDrawResult?.let {
                // Marked before leaving for the share, so that the next `onResume` refreshes the
                // remaining-times text.
                share = true
                // The last argument joins a type tag with the result id. Types 4 and 5 get
                // `AIAVATAR`; all other types get `AIDRAW`. For example, id 57 with type 0 gives
                // `AIDRAW&57`.
                WeiXinHelper.shareToMiniWX(activity, "pages/indexmore/laboratory/showPainting?id=${it.id}", getString(R.string.ai_draw_share), "https://www.app-site.example/skip.html", it.imgUrl, "${if (type == 4 || type == 5) "AIAVATAR" else "AIDRAW"}&${it.id}")
            }
        }

        findViewById<ShapeTextView>(R.id.ai_draw_detail_type_1_cancel).setOnClickListener { finish() }
        // Returns the result to whatever subscribes to `LabAiDrawResult` on the default bus, then
        // closes. Nothing happens until a result exists.
        findViewById<ShapeTextView>(R.id.ai_draw_detail_type_1_submit).setOnClickListener {
            mAiDrawResult?.let {
                EventBus.getDefault().post(it)
                finish()
            }
        }

        // Also shown by `showError()` as the retry path. `KEY_BOOLEAN` is true only for types 1
        // and 5, and the key words are forwarded only for types 2 and 3.
        findViewById<ShapeTextView>(R.id.ai_draw_detail_type_2).setOnClickListener {
            ARouter.getInstance()
                    .build("/PAGE/lab/center")
                    .withBoolean("KEY_BOOLEAN", (type == 1 || type == 5))
                    .withString("KEY_ATTACH", if (type != 2 && type != 3) "" else findViewById<TextView>(R.id.ai_draw_detail_key_words).text.toString())
                    .navigation(activity, LoginNavigationCallbackImpl())
            finish()
        }

    }

    /**
     * Runs on every resume but acts only after a share, and it clears the flag first so the
     * refresh happens once per share.
     */
    override fun onResume() {
        super.onResume()
        if (share) {
            share = false
            // The 700 ms delay is posted on the remaining-times view, so its callback runs on the
            // main thread.
            findViewById<TextView>(R.id.ai_draw_detail_type_0_left_times).postDelayed({
                if (type == 4 || type == 5) {
                    // Avatar types refresh from the avatar home endpoint; all other types use the
                    // drawing home endpoint. Only a non-empty `remark` replaces the text.
                    repositoryManager.obtainRetrofitService(CommonService::class.java)
                            .labAiAvatarHome()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map {
                                it.result as LabAiAvatar
                            }
                            .compose(RxLifecycleUtils.bindToLifecycle(this))
                            .subscribe(object : ErrorHandleSubscriber<LabAiAvatar>(errorHandler) {
                                override fun onNext(labAiAvatar: LabAiAvatar) {
                                    if (!labAiAvatar.remark.isNullOrEmpty()) {
                                        findViewById<TextView>(R.id.ai_draw_detail_type_0_left_times).text = labAiAvatar.remark
                                    }
                                }

                                // This override does not call the base handler, so a failed
                                // refresh is dropped silently and the old text stays.
                                override fun onError(t: Throwable) {
                                }
                            })
                } else {
                    repositoryManager.obtainRetrofitService(CommonService::class.java)
                            .labAiDrawHome()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map {
                                it.result as LabAiDraw
                            }
                            .compose(RxLifecycleUtils.bindToLifecycle(this))
                            .subscribe(object : ErrorHandleSubscriber<LabAiDraw>(errorHandler) {
                                override fun onNext(labAiDraw: LabAiDraw) {
                                    if (!labAiDraw.remark.isNullOrEmpty()) {
                                        findViewById<TextView>(R.id.ai_draw_detail_type_0_left_times).text = labAiDraw.remark
                                    }
                                }

                                // Same silent handling as the avatar branch: on failure the text
                                // is left unchanged.
                                override fun onError(t: Throwable) {
                                }
                            })
                }
            }, 700)
        }
    }

    /**
     * Called only from the progress animator's start callback. Both branches end the same way:
     * they cancel the slow animator and run a 1-second animator from the current progress to 100.
     * Its end then shows either the result or the error view.
     */
    private fun request() {
        // With no prompt, nothing is sent. The bar still rises to 80 and stays there, and the
        // layout remains in the progress state.
        if (content.isNullOrEmpty()) return
        if (type == 4 || type == 5) {
            // Avatar types send the prompt directly, with no translation step.
            repositoryManager.obtainRetrofitService(CommonService::class.java)
                    .labAiAvatar(content!!, typeString, 2)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        it.result as LabAiDrawResult
                    }
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(object : ErrorHandleSubscriber<LabAiDrawResult>(errorHandler) {
                        override fun onNext(labAiDrawResult: LabAiDrawResult) {
                            // Stored before the animation finishes. From here on, the preview,
                            // publish, share and submit handlers already act on this result.
                            mAiDrawResult = labAiDrawResult
                            if (!labAiDrawResult.remark.isNullOrEmpty()) {
                                findViewById<TextView>(R.id.ai_draw_detail_type_0_left_times).text = labAiDrawResult.remark
                            }
                            // Cancelling still calls the old animator's end callback, which is
                            // empty. The new animator then takes over from wherever the bar
                            // stopped.
                            anim?.cancel()

                            // Starts from the live progress value. For example, a response at 34
                            // animates 34 to 100 over 1000 ms.
                            val animator = ValueAnimator.ofInt(findViewById<ProgressBar>(R.id.ai_draw_detail_progress).progress, 100)
                            animator.duration = 1000.toLong()
                            animator.addUpdateListener { animation ->
                                findViewById<ProgressBar>(R.id.ai_draw_detail_progress).progress = animation.animatedValue as Int
                            }
                            animator.addListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animator: Animator) {}

                                override fun onAnimationRepeat(animator: Animator) {}

                                // Only after the bar reaches 100 does the layout switch out of the
                                // progress state and the image load. Until then, the finished
                                // sections stay hidden.
                                override fun onAnimationEnd(animator: Animator) {
                                    progressState = false
                                    updateLayout()
                                    GlideArms.with(activity)
                                            .load(labAiDrawResult.imgUrl)
                                            .override(dp2px(343))
                                            .into(findViewById<ImageView>(R.id.ai_draw_detail_image))
                                }

                                override fun onAnimationCancel(animator: Animator) {}
                            })
                            animator.start()
                            // Replacing `anim` lets `onDestroy` cancel this animator too.
                            anim = animator
                        }

                        // Failures also run the bar to 100 before switching to the error view, so
                        // success and failure look the same until the final frame.
                        override fun onError(t: Throwable) {
                            anim?.cancel()

                            val animator = ValueAnimator.ofInt(findViewById<ProgressBar>(R.id.ai_draw_detail_progress).progress, 100)
                            animator.duration = 1000.toLong()
                            animator.addUpdateListener { animation ->
                                findViewById<ProgressBar>(R.id.ai_draw_detail_progress).progress = animation.animatedValue as Int
                            }
                            animator.addListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animator: Animator) {}

                                override fun onAnimationRepeat(animator: Animator) {}

                                override fun onAnimationEnd(animator: Animator) {
                                    showError()
                                }

                                override fun onAnimationCancel(animator: Animator) {}
                            })
                            animator.start()
                            anim = animator
                        }
                    })
        } else {
            // The first call returns a translated prompt as a String. `flatMap` then feeds that
            // translation into the drawing call, so the drawing request uses the translated text,
            // not `content`.
            repositoryManager.obtainRetrofitService(CommonService::class.java)
                    .LabAiDrawTranslate(content!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        it.result as String
                    }
                    .flatMap {
                        // This runs on the main thread because observeOn comes before flatMap, and
                        // typeOut() writes to a view. The typing effect starts while labAiDraw is
                        // still pending.
                        typeOut(it)
                        repositoryManager.obtainRetrofitService(CommonService::class.java)
                                .labAiDraw(it, typeString)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                    }
                    .map {
                        // A failure in either call reaches the same `onError` below.
                        it.result as LabAiDrawResult
                    }
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(object : ErrorHandleSubscriber<LabAiDrawResult>(errorHandler) {
                        override fun onNext(labAiDrawResult: LabAiDrawResult) {
                            mAiDrawResult = labAiDrawResult
                            if (!labAiDrawResult.remark.isNullOrEmpty()) {
                                findViewById<TextView>(R.id.ai_draw_detail_type_0_left_times).text = labAiDrawResult.remark
                            }
                            // From here the flow matches the avatar branch: store the result,
                            // update the remark, then animate to 100.
                            anim?.cancel()

                            val animator = ValueAnimator.ofInt(findViewById<ProgressBar>(R.id.ai_draw_detail_progress).progress, 100)
                            animator.duration = 1000.toLong()
                            animator.addUpdateListener { animation ->
                                findViewById<ProgressBar>(R.id.ai_draw_detail_progress).progress = animation.animatedValue as Int
                            }
                            animator.addListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animator: Animator) {}

                                override fun onAnimationRepeat(animator: Animator) {}

                                override fun onAnimationEnd(animator: Animator) {
                                    progressState = false
                                    updateLayout()
                                    GlideArms.with(activity)
                                            .load(labAiDrawResult.imgUrl)
                                            .override(dp2px(343))
                                            .into(findViewById<ImageView>(R.id.ai_draw_detail_image))

                                }

                                override fun onAnimationCancel(animator: Animator) {}
                            })
                            animator.start()
                            anim = animator
                        }

                        override fun onError(t: Throwable) {
                            anim?.cancel()

                            val animator = ValueAnimator.ofInt(findViewById<ProgressBar>(R.id.ai_draw_detail_progress).progress, 100)
                            animator.duration = 1000.toLong()
                            animator.addUpdateListener { animation ->
                                findViewById<ProgressBar>(R.id.ai_draw_detail_progress).progress = animation.animatedValue as Int
                            }
                            animator.addListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animator: Animator) {}

                                override fun onAnimationRepeat(animator: Animator) {}

                                override fun onAnimationEnd(animator: Animator) {
                                    showError()
                                }

                                override fun onAnimationCancel(animator: Animator) {}
                            })
                            animator.start()
                            anim = animator
                        }
                    })
        }
    }

    /**
     * Listeners are removed before `cancel()`, because cancelling calls the end callback.
     * Otherwise a pending `updateLayout()`, `showError()` or image load could run on a destroyed
     * activity.
     */
    override fun onDestroy() {
        closeCountDownTimer()
        anim?.removeAllListeners()
        anim?.cancel()
        super.onDestroy()
    }

    /**
     * Derives each section's visibility from `type` and `progressState`. For example, type 0 while
     * loading shows the progress and key words and hides the bottom bar. When done, it hides both,
     * shows the preview button and the bottom bar, and reveals the header corner.
     */
    fun updateLayout() {
        findViewById<TextView>(R.id.header_corner).visibility = if (progressState) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.ai_draw_detail_progress_layout).visibility = if (progressState && (type == 0 || type == 1 || type == 4 || type == 5)) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ai_draw_detail_user_layout).visibility = if (type == 2) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.ai_draw_detail_preview_btn).visibility = if (!progressState && (type == 0 || type == 1 || type == 4 || type == 5)) View.VISIBLE else View.GONE
        // Avatar types never show key words. Other types show them while loading, and types 2 and
        // 3 always show them.
        findViewById<ConstraintLayout>(R.id.ai_draw_detail_key_words_layout).visibility = if (type != 4 && type != 5 && (progressState || type == 2 || type == 3)) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ai_draw_detail_bottom_layout).visibility = if (progressState) View.GONE else View.VISIBLE
        // Types 0, 3 and 4 get the publish/share row and the header redo button. Types 1 and 5 get
        // the cancel/submit row. Type 2 gets the single button.
        findViewById<LinearLayout>(R.id.header_right).visibility = if (type == 0 || type == 3 || type == 4) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ai_draw_detail_type_0).visibility = if (type == 0 || type == 3 || type == 4) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.ai_draw_detail_type_1).visibility = if (type == 1 || type == 5) View.VISIBLE else View.GONE
        findViewById<ShapeTextView>(R.id.ai_draw_detail_type_2).visibility = if (type == 2) View.VISIBLE else View.GONE
    }

    /**
     * Replaces the whole layout with the error text and the single button that reopens the lab
     * center. It ignores `type`, and it does not change `progressState`.
     */
    fun showError() {
        findViewById<ImageView>(R.id.ai_draw_detail_image).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ai_draw_detail_progress_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ai_draw_detail_user_layout).visibility = View.GONE
        findViewById<TextView>(R.id.ai_draw_detail_preview_btn).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.ai_draw_detail_key_words_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ai_draw_detail_bottom_layout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.header_right).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ai_draw_detail_type_0).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.ai_draw_detail_type_1).visibility = View.GONE
        findViewById<ShapeTextView>(R.id.ai_draw_detail_type_2).visibility = View.VISIBLE
        findViewById<TextView>(R.id.ai_draw_detail_error).visibility = View.VISIBLE
    }

    /**
     * Drives the typing effect; it is kept separate from `anim` so that the two can run at the
     * same time.
     */
    private var mValueAnimator: ValueAnimator? = null

    /**
     * Reveals `text` one character at a time in the English key-words view. Any earlier typing run
     * is cancelled first. The duration is picked from the text length: more than 20 characters
     * takes 8000 ms, 11 to 20 takes 5000 ms, and otherwise 3000 ms. For example, 15 characters
     * take 5000 ms, about 333 ms per character.
     */
    fun typeOut(text: String) {
        closeCountDownTimer()
        mValueAnimator = ValueAnimator.ofInt(0, text.length)
        mValueAnimator?.apply {
            duration = if (text.length > 20) {
                8000
            } else if (text.length > 10) {
                5000
            } else {
                3000
            }.toLong()
        }
        mValueAnimator?.addUpdateListener { animation ->
            val value = animation!!.animatedValue as Int
            // The animated value stays between 0 and `text.length`, so `substring` stays in
            // bounds. An empty text yields an empty string throughout.
            findViewById<TextView>(R.id.ai_draw_detail_key_words_en).text = text.substring(0, value)
        }
        mValueAnimator?.start()
    }

    /**
     * Also called from `onDestroy` so that the typing animation stops with the activity.
     */
    private fun closeCountDownTimer() {
        mValueAnimator?.cancel()
    }

    /**
     * Any `RefreshInteractionEvent` closes this screen, whatever its content.
     */
    @Subscriber
    fun onEvent(event: RefreshInteractionEvent) {
        finish()
    }
}
