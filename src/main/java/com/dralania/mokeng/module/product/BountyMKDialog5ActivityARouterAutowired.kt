/*
 * Copies the dialog activity's intent extras into its public fields. The "KEY_LIST" string is
 * parsed into a list of LuckCongratulation through ARouter's SerializationService, and a
 * TypeWrapper keeps the generic list type. When no service is available it only logs, so
 * blindBoxes stays unset and the activity finishes itself in initData. The share text, image and
 * type extras are read directly.
 */
package com.dralania.mokeng.module.product

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.LuckCongratulation

class `BountyMKDialog5Activity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        // The service is looked up again on every inject call and stored in the field.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as BountyMKDialog5Activity
        if (null != serializationService) {
            serializationService!!.parseObject<List<LuckCongratulation>?>(
                substitute.intent.getStringExtra("KEY_LIST"),
                object : TypeWrapper<List<LuckCongratulation>>() {}.type
            )?.let { substitute.blindBoxes = it }
        } else {
            Log.e(
                "ARouter::",
                "You want automatic inject the field 'blindBoxes' in class 'BountyMKDialog5Activity' , then you should implement 'SerializationService' to support object auto inject!"
            )
        }

        substitute.shareText = substitute.intent.getStringExtra("KEY_ATTACH")
        substitute.shareImage = substitute.intent.getStringExtra("KEY_OTHER")
        // Passes the field's current value as the default, so a missing "KEY_TYPE" keeps 0.
        substitute.type = substitute.intent.getIntExtra("KEY_TYPE", substitute.type)
    }
}
