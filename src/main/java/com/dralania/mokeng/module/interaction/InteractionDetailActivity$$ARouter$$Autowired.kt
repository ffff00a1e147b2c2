package com.dralania.mokeng.module.interaction

import com.alibaba.android.arouter.facade.template.ISyringe

open class `InteractionDetailActivity$$ARouter$$Autowired` : ISyringe {
    /**
     * Copies the extras callers send into the activity's fields: KEY_ID (the post), KEY_ATTACH
     * (open at the comments with the keyboard), KEY_TYPE (admin label kind), KEY_NAME (admin label
     * text) and KEY_BOOLEAN (the viewer manages the post's circle).
     */
    override fun inject(target: Any) {
        val substitute = target as InteractionDetailActivity
        val intent = substitute.intent
        intent.getStringExtra("KEY_ID")?.let { substitute.interactionId = it }
        substitute.showKeyboard = intent.getBooleanExtra("KEY_ATTACH", substitute.showKeyboard)
        substitute.isAdmin = intent.getIntExtra("KEY_TYPE", substitute.isAdmin)
        intent.getStringExtra("KEY_NAME")?.let { substitute.isAdminString = it }
        substitute.isAdmin2 = intent.getBooleanExtra("KEY_BOOLEAN", substitute.isAdmin2)
    }
}
