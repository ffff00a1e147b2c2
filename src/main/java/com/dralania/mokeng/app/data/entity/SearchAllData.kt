package com.dralania.mokeng.app.data.entity

import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import java.io.Serializable

/** One list per section of the all-results search, named as the section keys. */
data class SearchAllData(
    var product_lucky: MutableList<LuckInfo>? = null,
    var product_second_hand: MutableList<SearchSecondHand>? = null,
    var product_blind_box: MutableList<ProductInfo>? = null,
    var user: MutableList<UserExpertInfo>? = null,
    var dynamic: MutableList<InteractionInfo>? = null,
    var circle: MutableList<CircleInfo>? = null,
    var studio: MutableList<StudioInfo>? = null,
    var agent: MutableList<AgentInfo>? = null,
    var prototype: MutableList<ProtoInfo>? = null
) : Serializable
