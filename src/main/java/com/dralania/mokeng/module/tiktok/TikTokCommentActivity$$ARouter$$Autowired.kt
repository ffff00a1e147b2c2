/*
 * Rebuilds the InteractionInfo passed with withObject. The KEY_OBJECT string is parsed by
 * ARouter's SerializationService, and interactionInfo keeps its old value if the extra, the
 * service or the parse result is missing.
 */
package com.dralania.mokeng.module.tiktok

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.InteractionInfo

/** KEY_OBJECT (withObject: JSON through the SerializationService) into interactionInfo. */
class `TikTokCommentActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val t = target as TikTokCommentActivity
        val json = t.intent.getStringExtra("KEY_OBJECT") ?: return
        ARouter.getInstance().navigation(SerializationService::class.java)
            ?.parseObject<InteractionInfo>(json, InteractionInfo::class.java)?.let { t.interactionInfo = it }
    }
}
