/*
 * Stacks two cropped images and animates them: the back image spins forever at one turn per 2000
 * ms, while a looping 8600 ms timeline scales the whole view. The rotation starts on creation and
 * again on each attach, but the scale loop starts only through startAnimations. Detaching cancels
 * both, and a later attach restarts only the rotation.
 */
package com.dralania.mokeng.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

class RotatingBackgroundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var backgroundImageView: ImageView
    private lateinit var foregroundImageView: ImageView

    private var rotationAnimator: ObjectAnimator? = null
    private var valueAnimator: ValueAnimator? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // 动态加载 mipmap 目录下的图片
        val bgResId = context.resources.getIdentifier("bg_baolv", "mipmap", context.packageName)
        val fgResId = context.resources.getIdentifier("ic_baolv", "mipmap", context.packageName)

        // 创建 ImageView 并设置图片
        backgroundImageView = ImageView(context).apply {
            setImageResource(bgResId)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        foregroundImageView = ImageView(context).apply {
            setImageResource(fgResId)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        // 添加到布局
        addView(backgroundImageView)
        addView(foregroundImageView)

        // 设置动画
        setupRotationAnimation()
        setupScaleAnimation()
    }

    private fun setupRotationAnimation() {
        rotationAnimator = ObjectAnimator.ofFloat(backgroundImageView, "rotation", 0f, 360f).apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
        rotationAnimator?.start()
    }

    private fun setupScaleAnimation() {
        // The timeline grows from 0 to 1.1 by 250 ms, settles to 1 by 300, holds until 3300,
        // shrinks to 0 by 3600, then stays hidden until 8600.
        val steps = listOf(
            Step(0, 250, 0f, 1.1f),
            Step(250, 300, 1.1f, 1f),
            Step(300, 3300, 1f, 1f),
            Step(3300, 3600, 1f, 0f),
            Step(3600, 8600, 0f, 0f)
        )

        valueAnimator = ValueAnimator.ofInt(0, 8600).apply {
            duration = 8600
            interpolator = LinearInterpolator()
            addUpdateListener {
                val time = it.animatedValue as Int
                // Ranges end before endTime, so at time 8600 no step matches and the last scale
                // set stays.
                val step = steps.find { step -> time in step.startTime until step.endTime }
                step?.let { currentStep ->
                    val fraction = (time - currentStep.startTime).toFloat() / (currentStep.endTime - currentStep.startTime)
                    // scaleX and scaleY here belong to this view, not to the animator. At time 275
                    // the fraction is 0.5, so the scale is 1.1 - 0.1*0.5 = 1.05.
                    scaleX = currentStep.startValue + (currentStep.endValue - currentStep.startValue) * fraction
                    scaleY = currentStep.startValue + (currentStep.endValue - currentStep.startValue) * fraction
                }
            }
            repeatCount = ValueAnimator.INFINITE
        }
    }

    fun startAnimations() {
        valueAnimator?.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        rotationAnimator?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        rotationAnimator?.cancel()
        valueAnimator?.cancel()
    }
}
