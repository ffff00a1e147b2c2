package com.dralania.mokeng.module.mine

import com.alibaba.android.arouter.facade.template.ISyringe

/** Fills MineBadgeActivity's user (KEY_ID) and whether that user is another one (KEY_BOOLEAN). */
class `MineBadgeActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as MineBadgeActivity
        substitute.targetId = substitute.intent.getStringExtra("KEY_ID")
        substitute.isOther = substitute.intent.getBooleanExtra("KEY_BOOLEAN", substitute.isOther)
    }
}
