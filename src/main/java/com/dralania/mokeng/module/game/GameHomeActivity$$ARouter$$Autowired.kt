package com.dralania.mokeng.module.game

import com.alibaba.android.arouter.facade.template.ISyringe

/** KEY_ATTACH (a pit's "x-y" to select) into mPosition and KEY_TYPE (the board's level) into mDealType. */
class `GameHomeActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val t = target as GameHomeActivity
        t.mPosition = t.intent.getStringExtra("KEY_ATTACH") ?: t.mPosition
        t.mDealType = t.intent.getIntExtra("KEY_TYPE", t.mDealType)
    }
}
