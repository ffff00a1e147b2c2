/*
 * Copies three launch extras into the activity's fields. Each read falls back to the field's
 * current value, so a missing extra such as KEY_ATTACH leaves price as it was.
 */
package com.dralania.mokeng.module.product.productCreate

import com.alibaba.android.arouter.facade.template.ISyringe

class `ProductPriceActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as ProductPriceActivity
        substitute.type = substitute.intent.getIntExtra("KEY_TYPE", substitute.type)
        substitute.priceType = substitute.intent.getIntExtra("KEY_OBJECT", substitute.priceType)
        substitute.price = substitute.intent.getDoubleExtra("KEY_ATTACH", substitute.price)
    }
}
