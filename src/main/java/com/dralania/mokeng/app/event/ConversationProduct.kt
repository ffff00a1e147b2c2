package com.dralania.mokeng.app.event

data class ConversationProduct(
    var id: String? = null,
    var title: String? = null,
    var price: Double? = null,
    var cover: String? = null,
    var type: Int? = null
)
