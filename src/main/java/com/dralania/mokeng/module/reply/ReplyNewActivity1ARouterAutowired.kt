/*
 * Sets ReplyNewActivity1's targetID from the KEY_ID intent extra, the same key ReplyActivity uses
 * when it sends its productId; the field stays null when the extra is absent.
 */
package com.dralania.mokeng.module.reply

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ReplyNewActivity1$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        target as ReplyNewActivity1
        target.targetID = target.intent.getStringExtra("KEY_ID")
    }
}
