/*
 * A jump target: nullable isJump and targetId, and an Int type that defaults to 0.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class JumpIndex(
    var isJump: Int? = null,
    var targetId: String? = null,
    var type: Int = 0
) : Serializable
