/*
 * Reads intent extras into the fields of a BuyHomeActivity, for ARouter to call when it is opened.
 */
package com.dralania.mokeng.module.buy

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `BuyHomeActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        (target as BuyHomeActivity).type = target.intent.getIntExtra("KEY_TYPE", target.type)
        target.showMarketGuide = target.intent.getBooleanExtra("KEY_BOOLEAN", target.showMarketGuide)
    }
}
