/*
 * Reads the launch intent's product and type into the activity.
 */
package com.dralania.mokeng.module.rc

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.newversion.Product

/** KEY_OBJECT into product (withObject: JSON through the SerializationService) and KEY_TYPE into type. */
class `ConversationRecentContactActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val t = target as ConversationRecentContactActivity
        // The service may be null; in that case a present KEY_OBJECT sets product to null.
        val json = ARouter.getInstance().navigation(SerializationService::class.java)
        t.intent.getStringExtra("KEY_OBJECT")?.let { t.product = json?.parseObject<Product>(it, Product::class.java) }
        // Unlike product, type is overwritten even when KEY_TYPE is absent, and then becomes null.
        t.type = t.intent.getStringExtra("KEY_TYPE")
    }
}
