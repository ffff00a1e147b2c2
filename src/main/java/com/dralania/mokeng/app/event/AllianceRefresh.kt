package com.dralania.mokeng.app.event

/** Asks alliance views to reload; carries nothing. */
class AllianceRefresh
