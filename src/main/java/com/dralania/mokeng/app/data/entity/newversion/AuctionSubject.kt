package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

/** An auction special (/auctionSpecial/getInfo): its title, cover, time span and lots. */
data class AuctionSubject(
    var id: String? = null,
    var name: String? = null,
    var coverPic: String? = null,
    var intro: String? = null,
    var startTime: String? = null,
    var endTime: String? = null,
    var auctionList: List<Auction>? = null
) : Serializable
