/*
 * Bundles three mutable RedPoint lists with three Int fields and one String.
 */
package com.dralania.mokeng.app.data.entity.newversion

import com.dralania.mokeng.app.data.entity.RedPoint

/**
 * Only businessPoint is nullable, so readers must handle its absence; no field has a default
 * value.
 */
data class PersonalHome(val orderBuyPoint: MutableList<RedPoint>,
                        val orderSellPoint: MutableList<RedPoint>,
                        val businessPoint: MutableList<RedPoint>?,
                        val badgePoint: Int,
                        val businessSwitch: Int,
                        val unionText: String,
                        val propNum: Int)
