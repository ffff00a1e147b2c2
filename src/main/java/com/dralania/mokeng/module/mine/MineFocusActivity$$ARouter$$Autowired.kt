package com.dralania.mokeng.module.mine

import com.alibaba.android.arouter.facade.template.ISyringe

open class `MineFocusActivity$$ARouter$$Autowired` : ISyringe {
    /** Copies the extras its callers send into the activity: KEY_ID (the user) and KEY_TYPE (0 follows, 1 fans). */
    override fun inject(target: Any) {
        val substitute = target as MineFocusActivity
        substitute.targetId = substitute.intent.getStringExtra("KEY_ID")
        substitute.type = substitute.intent.getIntExtra("KEY_TYPE", substitute.type)
    }
}
