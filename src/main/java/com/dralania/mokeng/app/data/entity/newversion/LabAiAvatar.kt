/*
 * Response data for the AI avatar lab: two image lists, the selectable styles, the diamond price
 * and the free-use counters.
 */
package com.dralania.mokeng.app.data.entity.newversion

data class LabAiAvatar(
    val aiAvatarList1: List<LabAiAvatarImage>,
    val aiAvatarList2: List<LabAiAvatarImage>,
    val styleArr: List<LabAiAvatarStyle>,
    val diamondPrice: Float,
    val remark: String? = null,
    val totalFreeNum: Int,
    val aiSwitch: Int,
    val freeNum: Int
)
