package com.dralania.mokeng.app.event

/** Asks every open game dialog to close; carries nothing. */
class GameEventCloseAll
