/*
 * The outcome of a dispatch, with every field nullable: type, coordinate string, state, and the
 * loss and surplus counts; GameEventCloseAllAndRefresh carries it as dispatchResult.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class GameDispatchResult(
    var type: Int? = null,
    var coordinate: String? = null,
    var enemyLossNum: Int? = null,
    var state: Int? = null,
    var weLossNum: Int? = null,
    var weSurplusNum: Int? = null
) : Serializable
