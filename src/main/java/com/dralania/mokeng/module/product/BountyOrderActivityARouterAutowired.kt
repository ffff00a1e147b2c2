/*
 * Fills BountyOrderActivity from its intent when inject runs. detail is parsed from KEY_OBJECT by
 * the SerializationService that ARouter finds, type comes from KEY_TYPE and buyCounts from
 * KEY_ATTACH.
 */
package com.dralania.mokeng.module.product

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.LuckDetail

class `BountyOrderActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A target other than a BountyOrderActivity, or null, throws ClassCastException here.
        val substitute = target as BountyOrderActivity
        if (null != serializationService) {
            // A missing or unparsable KEY_OBJECT leaves detail unset, and the screen closes.
            serializationService!!.parseObject<LuckDetail?>(substitute.intent.getStringExtra("KEY_OBJECT"), LuckDetail::class.java)
                    ?.let { substitute.detail = it }
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'detail' in class 'BountyOrderActivity' , then you should implement 'SerializationService' to support object auto inject!")
        }
        // Both ints are read whether or not the service exists. An absent extra keeps the field's
        // current value.
        substitute.type = substitute.intent.getIntExtra("KEY_TYPE", substitute.type)
        substitute.buyCounts = substitute.intent.getIntExtra("KEY_ATTACH", substitute.buyCounts)
    }
}
