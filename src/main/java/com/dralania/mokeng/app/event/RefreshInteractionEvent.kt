package com.dralania.mokeng.app.event

/** Asks interaction lists to reload; carries nothing. */
class RefreshInteractionEvent
