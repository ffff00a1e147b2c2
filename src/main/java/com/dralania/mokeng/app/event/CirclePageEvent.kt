package com.dralania.mokeng.app.event

data class CirclePageEvent(
    var isDismissAll: Boolean? = null,
    var isBack2MemberList: Boolean? = null,
    var intro: String? = null,
    var day: String? = null
)
