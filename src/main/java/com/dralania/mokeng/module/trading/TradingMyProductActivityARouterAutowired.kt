/*
 * Copies launch extras into the public fields of TradingMyProductActivity, which initData then
 * reads. An absent extra keeps the field's current value. selectedList is parsed from a string
 * only when a SerializationService is registered; without one, an error is logged and the list
 * stays null.
 */
package com.dralania.mokeng.module.trading

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.module.trading.bean.TradingMyProduct

class `TradingMyProductActivity$$ARouter$$Autowired` : ISyringe {
    /**
     * Looked up again on each inject call.
     */
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as TradingMyProductActivity
        // A missing KEY_ID keeps the current value, an empty string by default.
        substitute.id_2 = substitute.intent.getStringExtra("KEY_ID") ?: substitute.id_2
        substitute.type = substitute.intent.getIntExtra("KEY_TYPE", substitute.type)
        substitute.definePrice = substitute.intent.getIntExtra("KEY_ATTACH", substitute.definePrice)
        substitute.minPrice = substitute.intent.getIntExtra("KEY_OTHER", substitute.minPrice)

        if (null != serializationService) {
            // The KEY_LIST string is parsed into a list of TradingMyProduct; when the extra is
            // absent, null is passed to parseObject.
            substitute.selectedList = serializationService!!.parseObject(substitute.intent.getStringExtra("KEY_LIST"), object : TypeWrapper<List<TradingMyProduct>>() {}.type)
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'selectedList' in class 'TradingMyProductActivity' , then you should implement 'SerializationService' to support object auto inject!")
        }
    }
}
