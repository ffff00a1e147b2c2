package com.dralania.mokeng.app.event

/** Asks the dynamic (interaction) lists to reload; carries nothing. */
class DynamicRefreshEvent
