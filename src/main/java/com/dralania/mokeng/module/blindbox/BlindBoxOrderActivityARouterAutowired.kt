/*
 * Fills BlindBoxOrderActivity's fields from its launching intent. The KEY_LIST string is parsed
 * into blindBoxCabinets through ARouter's SerializationService, and KEY_ATTACH becomes
 * productType. When no such service is found, an error is logged and the list stays unset, so
 * initData closes the screen.
 */
package com.dralania.mokeng.module.blindbox

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.BlindBoxCabinet

class `BlindBoxOrderActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        val service = ARouter.getInstance().navigation(SerializationService::class.java)
        serializationService = service
        // Every target passed here must be a BlindBoxOrderActivity, or the cast throws.
        val substitute = target as BlindBoxOrderActivity
        if (service != null) {
            substitute.blindBoxCabinets = service.parseObject(substitute.intent.getStringExtra("KEY_LIST"), object : TypeWrapper<List<BlindBoxCabinet>>() {
            }.type)
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'blindBoxCabinets' in class 'BlindBoxOrderActivity' , then you should implement 'SerializationService' to support object auto inject!")
        }
        // Keeps the field's current value when KEY_ATTACH is absent.
        substitute.productType = substitute.intent.getIntExtra("KEY_ATTACH", substitute.productType)
    }

}
