/*
 * Restores the order and the deposit info from the launch intent's JSON extras into the activity.
 */
package com.dralania.mokeng.module.product.productCreate

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.OrderDetail
import com.dralania.mokeng.app.data.entity.newversion.DepositInfo

/** KEY_OBJECT into order and KEY_OTHER into mDepositInfo (withObject: JSON through the SerializationService). */
class `ProductTransferActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val t = target as ProductTransferActivity
        // If no serialization service is found, neither field is set, even when both extras are
        // present.
        val json = ARouter.getInstance().navigation(SerializationService::class.java) ?: return
        // Each extra is parsed on its own; a missing one leaves only its own field unchanged.
        t.intent.getStringExtra("KEY_OBJECT")?.let { t.order = json.parseObject<OrderDetail>(it, OrderDetail::class.java) }
        t.intent.getStringExtra("KEY_OTHER")?.let { t.mDepositInfo = json.parseObject<DepositInfo>(it, DepositInfo::class.java) }
    }
}
