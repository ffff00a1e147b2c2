/*
 * ARouter uses this class to set ProductShareDialogActivity's productShare when inject runs. Any
 * target other than a ProductShareDialogActivity throws ClassCastException.
 */
package com.dralania.mokeng.module.product

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.newversion.ProductShare

/** KEY_OBJECT (withObject: JSON through the SerializationService) into productShare. */
class `ProductShareDialogActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val t = target as ProductShareDialogActivity
        // Without the extra, inject returns at once and productShare keeps its value.
        val json = t.intent.getStringExtra("KEY_OBJECT") ?: return
        // A missing SerializationService or a null parse also leaves productShare as it was, and
        // nothing is logged.
        ARouter.getInstance().navigation(SerializationService::class.java)
            ?.parseObject<ProductShare>(json, ProductShare::class.java)?.let { t.productShare = it }
    }
}
