package com.dralania.mokeng.app.data.entity.bean

import com.dralania.mokeng.app.data.entity.Image
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import com.dralania.mokeng.app.data.entity.newversion.SecondHand
import com.dralania.mokeng.app.data.entity.newversion.Trans
import java.io.Serializable

/** /prototype/v2/info: the prototype, its detail images, the first replies, transfers and second-hand offers. */
data class ProtoInfoBean(
    var protoInfo: ProtoInfo = ProtoInfo(),
    var image: MutableList<Image> = mutableListOf(),
    var reply: MutableList<Reply> = mutableListOf(),
    var trans: MutableList<Trans> = mutableListOf(),
    var secondhand: MutableList<SecondHand> = mutableListOf()
) : Serializable
