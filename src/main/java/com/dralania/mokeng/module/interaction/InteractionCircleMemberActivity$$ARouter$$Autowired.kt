package com.dralania.mokeng.module.interaction

import com.alibaba.android.arouter.facade.template.ISyringe

/** KEY_ID and KEY_NAME (withString by the circle's page) into circleId and circleName. */
class `InteractionCircleMemberActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val t = target as InteractionCircleMemberActivity
        t.intent.getStringExtra("KEY_ID")?.let { t.circleId = it }
        t.intent.getStringExtra("KEY_NAME")?.let { t.circleName = it }
    }
}
