/*
 * Copies the KEY_ID string extra from the launching intent into InteractionNewsActivity's id field
 * when inject is called with that activity.
 */
package com.dralania.mokeng.module.interaction

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Collector file for com.dralania.mokeng.module.interaction.InteractionNewsActivity
class `InteractionNewsActivity$$ARouter$$Autowired` : ISyringe {
    
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        
        val substitute = target as InteractionNewsActivity

        // A missing extra leaves id unassigned, which initData detects through isInitialized.
        substitute.intent.getStringExtra("KEY_ID")?.let { substitute.id = it }
        
    }
}
