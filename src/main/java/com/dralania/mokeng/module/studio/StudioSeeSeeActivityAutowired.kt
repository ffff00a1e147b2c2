/*
 * Copies the KEY_ID and KEY_NAME intent extras into the matching fields of StudioSeeSeeActivity
 * when ARouter injection runs on it.
 */
package com.dralania.mokeng.module.studio

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `StudioSeeSeeActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if inject is called with any other object.
        val substitute = target as StudioSeeSeeActivity
        // getStringExtra returns null for a missing key, so an absent extra leaves the field null.
        substitute.pId = substitute.intent.getStringExtra("KEY_ID")
        substitute.name = substitute.intent.getStringExtra("KEY_NAME")
    }
}
