/*
 * Fills DynamicEditActivity.interactionInfo by parsing the KEY_OBJECT intent extra as JSON into an
 * InteractionInfo.
 */
package com.dralania.mokeng.module.dynamic

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.InteractionInfo

/** KEY_OBJECT (withObject: JSON through the SerializationService) into interactionInfo, the post being edited. */
class `DynamicEditActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val t = target as DynamicEditActivity
        // A missing extra, no SerializationService or a null parse result each leave the field
        // untouched; any other target type fails the cast.
        val json = t.intent.getStringExtra("KEY_OBJECT") ?: return
        ARouter.getInstance().navigation(SerializationService::class.java)
            ?.parseObject<InteractionInfo>(json, InteractionInfo::class.java)?.let { t.interactionInfo = it }
    }
}
