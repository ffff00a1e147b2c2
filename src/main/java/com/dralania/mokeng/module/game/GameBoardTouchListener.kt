package com.dralania.mokeng.module.game

/**
 * Taps on the board (GameGridView); positions are the 1-based column (x) and row (y) of the cells
 * where the finger went down and came up.
 */
interface GameBoardTouchListener {
    fun onTouchDown()

    fun onTouchUp(downX: Int, downY: Int, upX: Int, upY: Int)

    fun onLongTouchUp(downX: Int, downY: Int, upX: Int, upY: Int)
}
