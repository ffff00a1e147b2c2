package com.dralania.mokeng.app.data.entity.newversion

import android.graphics.Bitmap
import java.io.Serializable

/**
 * What ShareDialog shares. The first fifteen are passed by position: id, link, title, the
 * transaction tag ("Product", "Dynamic", "Other"), description, images, mini-program path, price,
 * a ready cover bitmap, the product type sent to chat, whether a short path exists, and whether
 * the chat, delete and NFC entries show; shareType 1 shares a web link, anything else a
 * mini-program card.
 */
data class ShareInfo(
    var shareId: String = "",
    var url: String = "",
    var title: String = "",
    var transaction: String? = null,
    var description: String? = null,
    var imageUrl: MutableList<String> = mutableListOf(),
    var path: String? = null,
    var price: String? = null,
    @Transient var bitMap: Bitmap? = null,
    var productType: Int? = null,
    var shortPath: Boolean = false,
    var showChat: Boolean = false,
    var showDelete: Boolean = false,
    var showNFC: Boolean = false,
    var shareType: Int? = null,
    var videoUrl: String? = null,
    var type: Int? = null,
    var id: String = "",
    var shareWord: String = "",
    var typeName: String? = null,
    var picUrl: String? = null,
    var xcx_url: String? = null,
    var shareTitle: String? = null,
    var shareWapUrl: String? = null,
    var shareWapTitle: String? = null,
    var shareContent: String? = null,
    var shareImg: String? = null,
    var shareMiniProgramUrl: String? = null,
    var shareFrom: String? = null,
    var isInitialized: Int? = null,
    var sph: String? = null,
    var sphUrl: String? = null,
    var content: String? = null,
    var images: MutableList<String>? = null,
    var shareMode: String? = null,
    var miniProgramPath: String? = null,
    var shareUrl: String? = null,
    var miniProUrl: String? = null,
    var commonId: String? = null,
    var webpageUrl: String? = null,
    var picUrls: MutableList<String> = mutableListOf(),
    var miniProId: String? = null,
    var img: String? = null,
    var imgList: MutableList<String>? = null,
    var miniPath: String? = null,
    var link: String? = null,
    var wxMiniShareType: Int? = null,
    var text: String? = null
) : Serializable {
    /** The lottery screens' form: the share word in place of a bitmap, then type and entry flags. */
    constructor(shareId: String, url: String, title: String, transaction: String?, description: String?, imageUrl: MutableList<String>,
                path: String?, price: String?, shareWord: String, ShareLocations: Int?, shortPath: Boolean, showChat: Boolean, showDelete: Boolean) :
            this(shareId, url, title, transaction, description, imageUrl, path, price, null, ShareLocations, shortPath, showChat, showDelete, shareWord = shareWord)

    /** The result screens' form: the first seven fields and where the share comes from (ShareLocations, the product type). */
    constructor(shareId: String, url: String, title: String, transaction: String?, description: String?, imageUrl: MutableList<String>,
                path: String?, ShareLocations: Int?) :
            this(shareId, url, title, transaction, description, imageUrl, path, null, null, ShareLocations)
}
