package com.dralania.mokeng.app.data.entity

/**
 * The switch settings entity lives in the newversion package; this alias keeps the older import
 * path (app.data.entity.SwitchInfo) pointing at the same class.
 */
typealias SwitchInfo = com.dralania.mokeng.app.data.entity.newversion.SwitchInfo
