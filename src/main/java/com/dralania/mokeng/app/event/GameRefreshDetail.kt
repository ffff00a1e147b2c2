package com.dralania.mokeng.app.event

/** Asks the game board detail to reload; carries nothing. */
class GameRefreshDetail
