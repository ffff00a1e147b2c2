/*
 * Takes KEY_ID as a String, or else any other KEY_ID extra via toString, or else keeps orderId.
 * KEY_BOOLEAN sets business and defaults to its current value.
 */
package com.dralania.mokeng.module.buy

import com.alibaba.android.arouter.facade.template.ISyringe

class `OrderDetailActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val t = target as OrderDetailActivity
        t.orderId = t.intent.getStringExtra("KEY_ID") ?: t.intent.extras?.get("KEY_ID")?.toString() ?: t.orderId
        t.business = t.intent.getBooleanExtra("KEY_BOOLEAN", t.business)
    }
}
