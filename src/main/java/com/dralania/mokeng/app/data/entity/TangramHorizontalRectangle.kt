/*
 * Serializable card with a cover, title and studio name plus jump fields; the ids default to empty
 * strings and jumpType may be null.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class TangramHorizontalRectangle(
    var jumpTargetId: String = "",
    var jumpType: Int? = null,
    var id: String = "",
    var jumpPublishTargetId: String = "",
    var title: String? = null,
    var coverPic: String? = null,
    var studioName: String? = null
) : Serializable
