/*
 * A Serializable comment record holding the author, content, images and sizes, plus p-prefixed
 * product fields; picUrls, id, userId and orderId are non-null and default to empty values.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class CommentInfo(
    var position: Int = 0,
    var type: Int? = null,
    var smallUrls: MutableList<String>? = null,
    var picUrls: MutableList<String> = mutableListOf(),
    var userName: String? = null,
    var createTimeStamp: Long? = null,
    var content: String? = null,
    var userAvatar: String? = null,
    var coverWidth: Int = 0,
    var id: String = "",
    var coverHeight: Int = 0,
    var userId: String = "",
    var orderId: String = "",
    var pId: String? = null,
    var pName: String? = null,
    var pPrice: Double? = null,
    var pCollNum: Int? = null,
    var pCoverPic: String? = null
) : Serializable {
    /**
     * A Java-bean style name for pPrice, alongside the generated getPPrice().
     */
    fun getpPrice(): Double? = pPrice

    /**
     * The same for pCollNum: getpCollNum() sits beside getPCollNum().
     */
    fun getpCollNum(): Int? = pCollNum
}
