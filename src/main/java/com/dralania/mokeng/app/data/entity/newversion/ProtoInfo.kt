/*
 * The full detail of one product: prices as strings, counts, nullable flags, seller fields, an
 * intro, a parameter JSON string and video data.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

/**
 * Non-null strings default to empty, except price, which defaults to "0"; the cover and video
 * sizes default to 0, so a ratio such as coverHeight / coverWidth must check for zero first,
 * because Int division by 0 throws.
 */
data class ProtoInfo(
    var avatar: String = "",
    var state: Int = 0,
    var coverHeight: Int = 0,
    var coverWidth: Int = 0,
    var name: String = "",
    var price: String = "0",
    var collNum: Int = 0,
    var stockState: Int? = null,
    var isSuperVip: Int? = null,
    var id: String = "",
    var isInitialized: Int? = null,
    var stage: Int? = null,
    var bannerPic: String = "",
    var auctionId: String = "",
    var discountPrice: String? = null,
    var isColl: Int? = null,
    var studioId: String? = null,
    var type: Int = 0,
    var userAvatar: String? = null,
    var userName: String? = null,
    var userId: String? = null,
    var intro: String? = null,
    var paramJson: String? = null,
    var replySwitch: Int = 0,
    var writeNfc: Int = 0,
    var videoUrl: String = "",
    var videoSnapshot: String = "",
    var videoWidth: Int = 0,
    var videoHeight: Int = 0
) : Serializable
