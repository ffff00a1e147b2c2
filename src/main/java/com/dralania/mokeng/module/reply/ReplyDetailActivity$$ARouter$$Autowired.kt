/*
 * Copies the reply detail page's intent extras into the activity's fields.
 */
package com.dralania.mokeng.module.reply

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.Reply

/** KEY_OBJECT (withObject: JSON through the SerializationService) into reply; KEY_TYPE into type. */
class `ReplyDetailActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val t = target as ReplyDetailActivity
        // The current field value is the default, so a missing KEY_TYPE leaves type unchanged. It
        // is read before the early return, so it is set even when no reply is passed.
        t.type = t.intent.getIntExtra("KEY_TYPE", t.type)
        val json = t.intent.getStringExtra("KEY_OBJECT") ?: return
        // If no serialization service is found or parsing yields null, reply keeps its old value.
        ARouter.getInstance().navigation(SerializationService::class.java)
            ?.parseObject<Reply>(json, Reply::class.java)?.let { t.reply = it }
    }
}
