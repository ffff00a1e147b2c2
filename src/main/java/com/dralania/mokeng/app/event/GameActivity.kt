package com.dralania.mokeng.app.event

/** Game activity changed; carries nothing. */
class GameActivity
