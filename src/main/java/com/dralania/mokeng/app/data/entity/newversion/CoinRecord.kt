/*
 * Immutable record of user profile fields plus a publish target id and count.
 */
package com.dralania.mokeng.app.data.entity.newversion

data class CoinRecord(
    val userId: String,
    val userName: String,
    val userAvatar: String,
    val superVip: Int,
    val avatarFrame: String,
    val userRole: Int,
    val publishTargetId: String,
    val num: Int
)
