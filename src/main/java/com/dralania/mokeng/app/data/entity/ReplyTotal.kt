package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class ReplyTotal(
    var records: MutableList<String> = mutableListOf()
) : Serializable
