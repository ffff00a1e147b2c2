package com.dralania.mokeng.module.shoppingcar

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name
class `ShoppingCarOrderActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    /**
     * Fills id from the KEY_ID intent extra, leaving it null when the extra is absent. target must
     * be a ShoppingCarOrderActivity or the cast throws.
     */
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute: ShoppingCarOrderActivity = target as ShoppingCarOrderActivity
        substitute.id = substitute.intent.getStringExtra("KEY_ID")
    }


}
