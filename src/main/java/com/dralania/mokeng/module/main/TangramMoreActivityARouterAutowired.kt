/*
 * Fills TangramMoreActivity's routed fields from its intent: KEY_ID goes to ipId as a string, and
 * KEY_OBJECT is parsed into a FloorInfo through ARouter's SerializationService.
 */
package com.dralania.mokeng.module.main

import android.util.Log

import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.FloorInfo

class `TangramMoreActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as TangramMoreActivity
        substitute.ipId = substitute.intent.getStringExtra("KEY_ID")
        // Without a registered SerializationService, only an error is logged and floorInfo stays
        // null, so the activity finishes in initData.
        if (null != serializationService) {
            // The anonymous TypeWrapper subclass keeps the generic FloorInfo type available to the
            // parser at runtime.
            substitute.floorInfo = serializationService!!.parseObject(
                substitute.intent.getStringExtra("KEY_OBJECT"),
                object : TypeWrapper<FloorInfo?>() {}.type
            )
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'floorInfo' in class 'TangramMoreActivity' , then you should implement 'SerializationService' to support object auto inject!")
        }
    }
}
