package com.dralania.mokeng.module.game.adapter

import com.dralania.mokeng.R

/** Backgrounds of a pit's upgrade button, indexed by the pit's level - 1. */
fun upgradeColors(): Array<Int> = arrayOf(R.drawable.game_btn_green, R.drawable.game_btn_blue, R.drawable.game_btn_red)
