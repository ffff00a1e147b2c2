/*
 * Serializable user record holding an id, nickname, avatar, avatar frame and remark text.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class KingUser(val id:String,
                    val nickName:String,
                    val avatar:String,
                    val avatarFrame:String,
                    val remark:String) : Serializable {
}
