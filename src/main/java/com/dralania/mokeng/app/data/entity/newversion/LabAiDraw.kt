/*
 * Data for the AI drawing lab page: free counts, a Float diamond price, style names and a list of
 * LabAiDrawDynamic entries.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

/**
 * Both lists default to a new empty MutableList for each instance, so they are never null and
 * never shared between objects.
 */
data class LabAiDraw(
    var remark: String? = null,
    var freeNum: Int = 0,
    var diamondPrice: Float = 0f,
    var aiSwitch: Int? = null,
    var styleArr: MutableList<String> = mutableListOf(),
    var aiDynamicList: MutableList<LabAiDrawDynamic> = mutableListOf(),
    var totalFreeNum: Int = 0
) : Serializable
