package com.dralania.mokeng.app.event

/** Asks the game store to reload; carries nothing. */
class GameRefreshStore
