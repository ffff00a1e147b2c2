package com.dralania.mokeng.app.event

/** Asks the home page to reload; carries nothing. */
class RefreshHomeEvent
