package com.dralania.mokeng.app.data.entity.bean

import java.io.Serializable

class ProtoTransfer : Serializable
