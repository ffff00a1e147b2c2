/*
 * The result of one AI drawing: a non-null id that defaults to empty, plus a nullable image,
 * remark and description.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class LabAiDrawResult(
    var imgUrl: String? = null,
    var remark: String? = null,
    var id: String = "",
    var aiDes: String? = null
) : Serializable
