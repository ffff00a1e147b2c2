package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

/** The rights part of the growth plan: how many are unlocked, and the list. */
data class AuthorRights(
    var lockNum: Int? = null,
    var rightsList: MutableList<AuthorRight> = mutableListOf()
) : Serializable
