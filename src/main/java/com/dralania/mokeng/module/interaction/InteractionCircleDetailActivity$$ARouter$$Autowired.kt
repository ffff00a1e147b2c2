package com.dralania.mokeng.module.interaction

import com.alibaba.android.arouter.facade.template.ISyringe

/** KEY_ID (the circle's id, withString by every opener) into circleId. */
class `InteractionCircleDetailActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val t = target as InteractionCircleDetailActivity
        t.intent.getStringExtra("KEY_ID")?.let { t.circleId = it }
    }
}
