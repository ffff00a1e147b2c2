/*
 * Serializable data holder for a pit, with a Boolean selected flag beside a separate nullable Int
 * isSelected.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class PitInfo(
    var state: Int? = null,
    var selected: Boolean = false,
    var userAvatar: String? = null,
    var id: String? = null,
    var isSelected: Int? = null
) : Serializable
