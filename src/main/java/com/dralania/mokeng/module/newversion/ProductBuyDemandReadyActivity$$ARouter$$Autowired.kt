package com.dralania.mokeng.module.newversion

import com.alibaba.android.arouter.facade.template.ISyringe

// Looked up by ARouter through the class name, fills ProductBuyDemandReadyActivity's fields from its intent extras
open class `ProductBuyDemandReadyActivity$$ARouter$$Autowired` : ISyringe {

    /**
     * The callers' extras: KEY_ID (the sku; left unset when missing, so the screen closes),
     * KEY_ATTACH (the demand being edited) and KEY_TYPE (0 spot, 1 transfer).
     */
    override fun inject(target: Any) {
        val substitute = target as ProductBuyDemandReadyActivity
        substitute.intent.getStringExtra("KEY_ID")?.let { substitute.skuId = it }
        substitute.buyDemandId = substitute.intent.getStringExtra("KEY_ATTACH")
        substitute.type = substitute.intent.getIntExtra("KEY_TYPE", substitute.type)
    }
}
