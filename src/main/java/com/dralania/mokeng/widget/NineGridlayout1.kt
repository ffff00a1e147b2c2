/*
 * Lays out up to nine image URLs as a grid of CustomImageView children, sizing both the grid and
 * this view's own height from the image count. setImagesData drives everything: it picks rows and
 * columns, rebuilds one child per URL, stores the URLs, then positions each child at once, because
 * onLayout does nothing. Cell size comes from totalWidth and gap, with special sizes for one or
 * two images.
 */
package com.dralania.mokeng.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.dralania.mokeng.app.dp2px
import timber.log.Timber
import kotlin.math.min

class NineGridlayout1(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    private var gap = 5
    private var rows = 0
    private var columns = 0
    private var totalWidth = 0

    private var mOnClickListener: OnClickListener? = null

    data class ImageSize(val width: Int, val height: Int)

    private var mImageSize: ImageSize? = null

    private val listData: MutableList<String> by lazy {
        mutableListOf()
    }


    /**
     * Needs layoutParams to be non-null, so the view must already have a parent or params. For 5
     * images, totalWidth 300 and gap 5, a cell is (300-10)/3=96, so the height is 96*2+5=197.
     */
    private fun layoutChildrenView() {
        val childrenCount = listData.size
        val singleImageSize = singleSize()
        //1.确定当前ViewGroup的高度
        layoutParams = layoutParams.apply {
            height = if (childrenCount == 1) {
                singleImageSize.height
            } else {
                singleImageSize.width * rows + gap * (rows - 1)
            }
        }
        //2.确定子View的宽高
        for (i in 0 until childrenCount) {
            val childView = getChildAt(i) as CustomImageView
            childView.setImageUrl(listData[i],singleImageSize.width,singleImageSize.height)

            val position = findPosition(i)
            val left = position[1] * (singleImageSize.width + gap)
            // The row offset uses the cell width, which equals the cell height in every case with
            // more than one image.
            val top = position[0] * (singleImageSize.width + gap)
            childView.layout(left, top, left + singleImageSize.width, top + singleImageSize.height)
        }
    }

    /**
     * A single image keeps its aspect ratio: 100x200 gives width 170 and height min(340, 280)=280
     * before dp2px. Without mImageSize it is a 170 square.
     */
    private fun singleSize(): ImageSize {
        if (totalWidth == 0) {
            totalWidth = 290.dp2px()
        }
        return when {
            rows == 1 && columns == 1 -> {
                mImageSize?.let {
                    if (it.height > it.width) {
                        ImageSize(170.dp2px(), min(it.height * 170 / it.width.toFloat(), 280f).dp2px())
                    } else {
                        ImageSize(min(it.width * 170 / it.height.toFloat(), 290f).dp2px(),
                            170.dp2px()
                        )
                    }
                } ?: ImageSize(170.dp2px(), 170.dp2px())
            }
            rows == 1 && columns == 2 -> ImageSize(143.dp2px(), 143.dp2px())
            else -> ImageSize((totalWidth - 2 * gap) / 3, (totalWidth - 2 * gap) / 3)
        }
    }

    /**
     * Returns [row, column]. With 3 columns, index 4 gives [1,1], and an index past rows*columns
     * leaves [0,0].
     */
    private fun findPosition(childNum: Int): IntArray {
        val array = IntArray(2)
        (0 until rows).forEach { i ->
            (0 until columns).forEach { j ->
                if (columns * i + j == childNum) {
                    array[0] = i//行
                    array[1] = j//列
                    return@forEach
                }
            }
        }
        return array
    }

    /**
     * Four images use a 2x2 grid. Any count above six, including counts above nine, uses 3x3.
     */
    private fun generateChildrenLayout(length: Int) {
        when (length) {
            1, 2, 3 -> {
                rows = 1
                columns = length
            }
            4, 5, 6 -> {
                rows = 2
                columns = if (length == 4) 2 else 3
            }
            else -> {
                rows = 3
                columns = 3
            }
        }
    }

    private fun generateImageView(position: Int): CustomImageView {
        val imageView = CustomImageView(context)
        // position is fixed for each child when it is created, while the listener is read at click
        // time, so a later setMyOnClickListener still applies.
        imageView.setOnClickListener { mOnClickListener?.onClick(position) }
        return imageView
    }

    override fun onLayout(sizeChanged: Boolean, left: Int, top: Int, right: Int, bottom: Int) = Unit

    interface OnClickListener {
        fun onClick(position: Int)
    }

    fun setMyOnClickListener(listener: OnClickListener?) {
        mOnClickListener = listener
    }

     fun setTotalWidth(width:Int) {
        totalWidth=width
    }
    fun setGap(gap:Int) {
       this.gap=gap
    }
    /**
     * width overwrites any setTotalWidth value, and its default 0 makes singleSize fall back to
     * 290.dp2px(). rows, columns, the children and listData must all be set before
     * layoutChildrenView reads them.
     */
    fun setImagesData(lists: List<String>?,imageSize: ImageSize?,width:Int=0) {
        //如果传空或null 列表则不显示任何图片
        if (lists.isNullOrEmpty()) {
            // Returns before removeAllViews, so children from an earlier call stay.
            return
        }
        mImageSize = imageSize
        totalWidth=width
        generateChildrenLayout(lists.size)
        removeAllViews()
        Timber.d("devlog" + lists.size)
        repeat(lists.size)
        {
            addView(generateImageView(it), generateDefaultLayoutParams())
        }
        listData.clear()
        listData.addAll(lists)
        layoutChildrenView()
    }

}
