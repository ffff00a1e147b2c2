package com.dralania.mokeng.app.event

import com.dralania.mokeng.app.data.entity.UserInfo

/**
 * Login state changed: isSuccess with the logged-in user, or false after logout.
 */
class LoginEvent(val isSuccess: Boolean, val userInfo: UserInfo = UserInfo())
