/*
 * Turns the JSON string under KEY_OBJECT in the launch intent into a BuyDemandOrder and assigns it
 * to BuyDemandHistorySellsActivity's orderInfo, parsing it through ARouter's SerializationService.
 */
package com.dralania.mokeng.module.mine

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandOrder

/** KEY_OBJECT (withObject: JSON through the SerializationService) into orderInfo. */
class `BuyDemandHistorySellsActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        // Any other target type fails this cast with a ClassCastException.
        val t = target as BuyDemandHistorySellsActivity
        // A launch without the extra returns here and leaves orderInfo at its prior value.
        val json = t.intent.getStringExtra("KEY_OBJECT") ?: return
        // orderInfo is assigned only when both the service lookup and parseObject give a non-null
        // result.
        ARouter.getInstance().navigation(SerializationService::class.java)
            ?.parseObject<BuyDemandOrder>(json, BuyDemandOrder::class.java)?.let { t.orderInfo = it }
    }
}
