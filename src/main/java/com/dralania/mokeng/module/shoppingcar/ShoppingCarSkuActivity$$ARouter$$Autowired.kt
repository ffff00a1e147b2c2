/*
 * Copies a ShoppingCarSkuActivity's intent extras onto it: the "KEY_ID" string goes straight into
 * id, and the "KEY_LIST" JSON string is parsed into a List<Sku> through ARouter's
 * SerializationService. If no serialization service is registered, mList is left untouched and
 * only an error is logged, so the activity's lateinit list stays unset.
 */
package com.dralania.mokeng.module.shoppingcar

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.newversion.Sku

class `ShoppingCarSkuActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The unchecked cast throws ClassCastException if ARouter passes any other target type.
        var t: ShoppingCarSkuActivity = target as ShoppingCarSkuActivity
        // A missing extra leaves the property uninitialized
        t.intent.getStringExtra("KEY_ID")?.let { t.id = it }
        if (null != serializationService) {
            // The anonymous TypeWrapper subclass keeps the full List<Sku> generic type at runtime
            // for the parser. A null parse result leaves mList unset.
            serializationService!!.parseObject<List<Sku>>(t.intent.getStringExtra("KEY_LIST"), object : TypeWrapper<List<Sku>>() {}.type)?.let { t.mList = it }
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'mList' in class 'ShoppingCarSkuActivity' , then you should implement 'SerializationService' to support object auto inject!")
        }

    }

}
