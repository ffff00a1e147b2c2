package com.dralania.mokeng.app.utils

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

/**
 * The app-wide SmartRefreshLayout pull-down header: a spinner over a state line ("下拉刷新",
 * "释放立即刷新", "正在刷新...", "刷新完成"/"刷新失败"). The spinner turns with the pull distance
 * while dragging and spins on its own while refreshing. (The shipped header played a Lottie
 * animation; no animation asset is part of this source tree, so a ProgressBar takes its place.)
 */
class DesignLottieHeadRefresh @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), RefreshHeader {

    private val progress: ProgressBar
    private val title: TextView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val density = context.resources.displayMetrics.density
        val pad = (12 * density).toInt()
        setPadding(0, pad, 0, pad)
        progress = ProgressBar(context).apply { isIndeterminate = false }
        val size = (32 * density).toInt()
        addView(progress, LayoutParams(size, size))
        title = TextView(context).apply {
            text = PULLING
            textSize = 12f
            setTextColor(0xFF999999.toInt())
        }
        addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = (4 * density).toInt()
        })
    }

    override fun getView(): View = this

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        if (isDragging && !progress.isIndeterminate) {
            // One full turn per header height pulled.
            progress.rotation = 360f * percent
        }
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        progress.isIndeterminate = true
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        progress.isIndeterminate = false
        title.text = if (success) FINISH else FAILED
        // Keep the result line visible briefly before the header closes.
        return 300
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.None, RefreshState.PullDownToRefresh -> {
                progress.isIndeterminate = false
                title.text = PULLING
            }
            RefreshState.ReleaseToRefresh -> title.text = RELEASE
            RefreshState.Refreshing -> {
                progress.isIndeterminate = true
                title.text = REFRESHING
            }
            else -> Unit
        }
    }

    companion object {
        private const val PULLING = "下拉刷新"
        private const val RELEASE = "释放立即刷新"
        private const val REFRESHING = "正在刷新..."
        private const val FINISH = "刷新完成"
        private const val FAILED = "刷新失败"
    }
}
