package com.dralania.mokeng.app.data.entity

import java.io.Serializable

class ChatMemberInfo : Serializable
