package com.dralania.mokeng.app.data.entity.bean

import com.dralania.mokeng.app.data.entity.newversion.Sku
import java.io.Serializable

/** A prototype's transfer page: the skus that can be transferred, with their supplement price. */
data class ProtoTransfer(
    val skuList: List<Sku> = emptyList()
) : Serializable
