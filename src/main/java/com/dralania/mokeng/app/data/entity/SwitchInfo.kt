package com.dralania.mokeng.app.data.entity

import java.io.Serializable

/**
 * One of the user's push switches (/pushSwitch/getSwitchList): its name and status, 1 on and 0
 * off. The app's feature switches are newversion.SwitchInfo.
 */
data class SwitchInfo(
    var id: String? = null,
    var name: String? = null,
    var status: Int? = null
) : Serializable
