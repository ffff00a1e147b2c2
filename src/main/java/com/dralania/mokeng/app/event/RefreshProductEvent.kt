package com.dralania.mokeng.app.event

/** Asks product pages to reload; carries nothing. */
class RefreshProductEvent
