/*
 * Fills BountyDialog1Activity's fields from its launching intent. inject looks up ARouter's
 * SerializationService on every call. With it, the KEY_LIST and KEY_OBJECT string extras are
 * parsed into the list and the LuckDetail. KEY_BOOLEAN is read as a plain boolean extra. Without a
 * service, both object fields are left untouched and an error is logged for each.
 */
package com.dralania.mokeng.module.product

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.LuckCongratulation
import com.dralania.mokeng.app.data.entity.LuckDetail

// ARouter finds this injector by the activity's class name plus "$$ARouter$$Autowired"
class `BountyDialog1Activity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        // ARouter's navigation by class returns the registered provider, or null if none is
        // registered.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as BountyDialog1Activity
        val service = serializationService
        if (null != service) {
            substitute.blindBoxes = service.parseObject(
                substitute.intent.getStringExtra("KEY_LIST"),
                object : TypeWrapper<MutableList<LuckCongratulation>>() {}.type
            )
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'blindBoxes' in class 'BountyDialog1Activity' , then you should implement 'SerializationService' to support object auto inject!")
        }
        // The field's current value is the default, so a missing extra keeps it false.
        substitute.tryOnce = substitute.intent.getBooleanExtra("KEY_BOOLEAN", substitute.tryOnce)
        val detailService = serializationService
        // When no service is found, detail stays uninitialized.
        if (null != detailService) {
            substitute.detail = detailService.parseObject(
                substitute.intent.getStringExtra("KEY_OBJECT"),
                object : TypeWrapper<LuckDetail>() {}.type
            )
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'detail' in class 'BountyDialog1Activity' , then you should implement 'SerializationService' to support object auto inject!")
        }
    }
}
