/*
 * Sets TradingHomeDetailActivity's id from KEY_ID, but only when that extra is present.
 */
package com.dralania.mokeng.module.trading

import com.alibaba.android.arouter.facade.template.ISyringe

class `TradingHomeDetailActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as TradingHomeDetailActivity
        substitute.intent.getStringExtra("KEY_ID")?.let { substitute.id = it }
    }
}
