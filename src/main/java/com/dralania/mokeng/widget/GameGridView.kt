/*
 * Draws an n-by-n board, where n is the integer square root of the number of cells given to
 * updateGrid. The set of selected cells is kept apart from that list. Selections change only
 * through the toggle and clear methods, and every change redraws the board. Touches become cell
 * numbers at the down point and the up point, and are reported as short or long depending on how
 * long they were held.
 */
package com.dralania.mokeng.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.dralania.mokeng.app.data.entity.newversion.Coordinate
import com.dralania.mokeng.module.game.GameBoardTouchListener
import kotlin.math.sqrt

/**
 * The game's map: a square board of pits, side = the square root of the cell count, drawn as
 * plain cells with the selected ones filled. Taps are reported to a [GameBoardTouchListener] as
 * 1-based column and row.
 */
class GameGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var listener: GameBoardTouchListener? = null
    private var cells: List<Coordinate> = emptyList()
    /** Selected cells as (row, column), both 1-based. */
    private val selected = mutableSetOf<Pair<Int, Int>>()
    /**
     * These hold the cell numbers (column, then row) where the current touch went down, not pixel
     * positions.
     */
    private var downX = 0
    private var downY = 0
    private var downTime = 0L
    private val line = Paint().apply { color = Color.DKGRAY; style = Paint.Style.STROKE }
    private val fill = Paint().apply { color = Color.rgb(255, 170, 0) }

    /**
     * The square root is truncated, so 10 cells give a side of 3.
     */
    private val side get() = sqrt(cells.size.toDouble()).toInt()

    fun setTouchListener(listener: GameBoardTouchListener) {
        this.listener = listener
    }

    fun updateGrid(list: List<Coordinate>) {
        // The list is copied so that later changes to the caller's list cannot alter the side.
        // Replacing the grid also drops every selection.
        cells = ArrayList(list)
        selected.clear()
        invalidate()
    }

    fun toggleSelection(index: Int) {
        // Maps a 0-based row-major index: on a side of 4, index 6 is row 2, column 3.
        if (side > 0) toggleSelection(index / side + 1, index % side + 1)
    }

    fun toggleSelection(row: Int, column: Int) {
        val cell = row to column
        // remove returns false when the cell was not selected, so a single call flips the state
        // either way.
        if (!selected.remove(cell)) selected.add(cell)
        invalidate()
    }

    /**
     * Takes column first, while toggleSelection takes row first.
     */
    fun isSelected(column: Int, row: Int) = (row to column) in selected

    fun clearSelections() {
        selected.clear()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Height is set equal to width, so the board stays square whatever height the parent
        // offers.
        setMeasuredDimension(width, width)
    }

    override fun onDraw(canvas: Canvas) {
        val n = side
        if (n == 0) return
        val size = width.toFloat() / n
        for (row in 1..n) for (column in 1..n) {
            val left = (column - 1) * size
            val top = (row - 1) * size
            if ((row to column) in selected) canvas.drawRect(left, top, left + size, top + size, fill)
            canvas.drawRect(left, top, left + size, top + size, line)
        }
    }

    /**
     * Turns a pixel offset into a 1-based cell: with width 300 and side 3, x = 150 gives cell 2.
     * The y axis also divides by width, which holds because onMeasure makes the height equal the
     * width.
     */
    private fun cell(position: Float) = if (side == 0) 0 else (position / (width.toFloat() / side)).toInt() + 1

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = cell(event.x)
                downY = cell(event.y)
                downTime = event.eventTime
                listener?.onTouchDown()
            }
            MotionEvent.ACTION_UP -> {
                val upX = cell(event.x)
                val upY = cell(event.y)
                // Held time runs from the down event's time to the up event's time. At or above
                // the system long-press timeout, the touch counts as long.
                if (event.eventTime - downTime >= ViewConfiguration.getLongPressTimeout()) {
                    listener?.onLongTouchUp(downX, downY, upX, upY)
                } else {
                    listener?.onTouchUp(downX, downY, upX, upY)
                }
            }
        }
        // Returning true for every event, including down, keeps the later move and up events
        // coming to this view.
        return true
    }
}
