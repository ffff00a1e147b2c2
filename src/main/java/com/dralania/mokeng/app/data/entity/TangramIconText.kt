package com.dralania.mokeng.app.data.entity

import com.dralania.mokeng.app.data.entity.newversion.IpClassify
import java.io.Serializable

/**
 * The icon row of a store tab (/ipClassify/getDefaultList): its IP categories in display order.
 */
data class TangramIconText(
    var list: MutableList<IpClassify>? = null
) : Serializable
