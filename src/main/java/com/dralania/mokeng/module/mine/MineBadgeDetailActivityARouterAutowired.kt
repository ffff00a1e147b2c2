package com.dralania.mokeng.module.mine

import com.alibaba.android.arouter.facade.template.ISyringe

/** Fills MineBadgeDetailActivity's badge type (KEY_TYPE), which picks the list it requests. */
class `MineBadgeDetailActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as MineBadgeDetailActivity
        substitute.type = substitute.intent.getIntExtra("KEY_TYPE", substitute.type)
    }
}
