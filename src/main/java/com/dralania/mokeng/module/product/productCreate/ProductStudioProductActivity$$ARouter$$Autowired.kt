/*
 * Restores the chosen studio from the launch intent, so the activity has it when it starts.
 */
package com.dralania.mokeng.module.product.productCreate

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.StudioInfo

/** KEY_OBJECT (withObject: JSON through the SerializationService) into studioInfo. */
class `ProductStudioProductActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val t = target as ProductStudioProductActivity
        // Without KEY_OBJECT nothing is parsed and studioInfo keeps its value.
        val json = t.intent.getStringExtra("KEY_OBJECT") ?: return
        // If the serialization service is not found or parsing yields null, studioInfo is left
        // unchanged.
        ARouter.getInstance().navigation(SerializationService::class.java)
            ?.parseObject<StudioInfo>(json, StudioInfo::class.java)?.let { t.studioInfo = it }
    }
}
