package com.dralania.mokeng.module.home

import com.alibaba.android.arouter.facade.template.ISyringe

/** KEY_OTHER (withString by the drawing tab: the day's free-drawing remark) into remark. */
class `LabAiDrawHistoryActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val t = target as LabAiDrawHistoryActivity
        t.intent.getStringExtra("KEY_OTHER")?.let { t.remark = it }
    }
}
