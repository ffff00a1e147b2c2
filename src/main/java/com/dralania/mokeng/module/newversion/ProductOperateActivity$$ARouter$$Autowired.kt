package com.dralania.mokeng.module.newversion

import com.alibaba.android.arouter.facade.template.ISyringe

open class `ProductOperateActivity$$ARouter$$Autowired` : ISyringe {

    /**
     * Copies intent extras into the activity's fields: KEY_ID (the prototype; left unset when
     * missing, so the screen finishes), KEY_URL (its picture), KEY_POSITION (the tab to open),
     * KEY_TYPE and KEY_OTHER (subject).
     */
    override fun inject(target: Any) {
        val substitute = target as ProductOperateActivity
        substitute.intent.getStringExtra("KEY_ID")?.let { substitute.protoId = it }
        substitute.protoPic = substitute.intent.getStringExtra("KEY_URL") ?: ""
        substitute.mPosition = substitute.intent.getIntExtra("KEY_POSITION", substitute.mPosition)
        substitute.type = substitute.intent.getIntExtra("KEY_TYPE", substitute.type)
        substitute.subjectId = substitute.intent.getStringExtra("KEY_OTHER")
    }
}
