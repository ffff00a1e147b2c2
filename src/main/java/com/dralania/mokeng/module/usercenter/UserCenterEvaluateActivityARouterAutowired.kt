/*
 * Implements ARouter's `ISyringe` so that `inject` copies the `KEY_ID` intent extra into the
 * activity's `targetId`.
 */
package com.dralania.mokeng.module.usercenter

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `UserCenterEvaluateActivity$$ARouter$$Autowired` :ISyringe{

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as UserCenterEvaluateActivity
        // If the extra is missing, `targetId` becomes null and the list is not filtered.
        substitute.targetId = substitute.intent.getStringExtra("KEY_ID")
    }
}
