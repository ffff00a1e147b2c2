/*
 * One entry in LabAiDraw.aiDynamicList: a description, the time as a string, an image, and the
 * author's avatar and name, all nullable.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class LabAiDrawDynamic(
    var aiDes: String? = null,
    var createTime: String? = null,
    var imgUrl: String? = null,
    var userAvatar: String? = null,
    var userName: String? = null
) : Serializable
