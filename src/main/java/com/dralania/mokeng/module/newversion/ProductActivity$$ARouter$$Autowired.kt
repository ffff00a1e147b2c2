package com.dralania.mokeng.module.newversion

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `ProductActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    /**
     * Copies intent extras into the activity's fields: KEY_ID (the prototype; left unset when
     * missing, so the screen finishes), KEY_OTHER (subject) and fromType (entry point, default -1).
     */
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ProductActivity
        substitute.intent.getStringExtra("KEY_ID")?.let { substitute.protoId = it }
        substitute.subjectId = substitute.intent.getStringExtra("KEY_OTHER")
        substitute.fromType = substitute.intent.getIntExtra("fromType", substitute.fromType)
    }
}
