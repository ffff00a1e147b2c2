/*
 * Sets ProductBuyDemandDetailActivity's buyDemandDetail from the JSON in its KEY_OBJECT extra when
 * ARouter injects the activity.
 */
package com.dralania.mokeng.module.newversion

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandDetail

/** KEY_OBJECT (withObject: JSON through the SerializationService) into buyDemandDetail. */
class `ProductBuyDemandDetailActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val t = target as ProductBuyDemandDetailActivity
        // With no extra, no SerializationService or a null parse, buyDemandDetail is left as it
        // was.
        val json = t.intent.getStringExtra("KEY_OBJECT") ?: return
        ARouter.getInstance().navigation(SerializationService::class.java)
            ?.parseObject<BuyDemandDetail>(json, BuyDemandDetail::class.java)?.let { t.buyDemandDetail = it }
    }
}
