/*
 * Serializable result of a share: a nullable type code, target id and user id.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class ShareResultInfo(
    var type: Int? = null,
    var targetId: String? = null,
    var userId: String? = null
) : Serializable
