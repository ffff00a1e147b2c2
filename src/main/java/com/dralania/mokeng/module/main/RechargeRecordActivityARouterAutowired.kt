/*
 * Copies the int extra "KEY_TYPE" from the launching intent into RechargeRecordActivity.type,
 * keeping the current value, 0 by default, when the extra is absent.
 */
package com.dralania.mokeng.module.main

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RechargeRecordActivity$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as RechargeRecordActivity
        substitute.type = substitute.intent.getIntExtra("KEY_TYPE", substitute.type)
    }
}
