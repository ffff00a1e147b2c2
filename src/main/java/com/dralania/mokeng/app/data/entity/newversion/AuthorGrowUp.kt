/*
 * Serializable growth plan made of rights, levels and a nullable mission count; rights and levels
 * are never null.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AuthorGrowUp(
    var rights: AuthorRights = AuthorRights(),
    var levelList: MutableList<AuthorLevel> = mutableListOf(),
    var missionNum: Int? = null
) : Serializable
