/*
 * Fills ReplyActivity's productId and productName from the intent extras KEY_ID and KEY_NAME. A
 * missing extra leaves its field null, and a target of any other type makes the cast throw.
 */
package com.dralania.mokeng.module.reply

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ReplyActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        target as ReplyActivity
        target.productId = target.intent.getStringExtra("KEY_ID")
        target.productName = target.intent.getStringExtra("KEY_NAME")
    }
}
