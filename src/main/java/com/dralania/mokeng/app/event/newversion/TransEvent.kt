package com.dralania.mokeng.app.event.newversion

/** Posted after a transfer was submitted; carries nothing. */
class TransEvent
