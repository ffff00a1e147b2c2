package com.dralania.mokeng.app.event

/** Posted when the user was logged out; carries nothing. */
class LogoutEvent
