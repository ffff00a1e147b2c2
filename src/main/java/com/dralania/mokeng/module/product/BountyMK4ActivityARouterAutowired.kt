/*
 * Sets BountyMK4Activity's mDetail when inject runs. The KEY_OBJECT string extra is parsed into a
 * LuckDetail by the SerializationService that ARouter finds, and the result, null included, is
 * assigned. Without that service, only an error is logged.
 */
package com.dralania.mokeng.module.product

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.LuckDetail

class `BountyMK4Activity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target other than a BountyMK4Activity, null included, throws ClassCastException
        // here.
        val substitute = target as BountyMK4Activity
        if (null != serializationService) {
            substitute.mDetail = serializationService!!.parseObject<LuckDetail?>(substitute.intent.getStringExtra("KEY_OBJECT"), LuckDetail::class.java)
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'mDetail' in class 'BountyMK4Activity' , then you should implement 'SerializationService' to support object auto inject!")
        }
    }
}
