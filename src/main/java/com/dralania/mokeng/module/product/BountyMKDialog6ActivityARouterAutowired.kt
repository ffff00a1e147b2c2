/*
 * Fills BountyMKDialog6Activity from its intent when inject runs. blindBoxes comes from the
 * KEY_LIST JSON string, parsed by the SerializationService that ARouter finds. The share text and
 * share image come from two plain string extras.
 */
package com.dralania.mokeng.module.product

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.LuckCongratulation

class `BountyMKDialog6Activity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as BountyMKDialog6Activity
        if (null != serializationService) {
            // The TypeWrapper subclass keeps the full List<LuckCongratulation> type, element type
            // included, for the parser. Only a non-null result replaces blindBoxes.
            serializationService!!.parseObject<List<LuckCongratulation>?>(
                substitute.intent.getStringExtra("KEY_LIST"),
                object : TypeWrapper<List<LuckCongratulation>>() {}.type
            )?.let { substitute.blindBoxes = it }
        } else {
            Log.e(
                "ARouter::",
                "You want automatic inject the field 'blindBoxes' in class 'BountyMKDialog6Activity' , then you should implement 'SerializationService' to support object auto inject!"
            )
        }

        // Set whether or not the service exists. An absent extra gives null.
        substitute.shareText = substitute.intent.getStringExtra("KEY_ATTACH")
        substitute.shareImage = substitute.intent.getStringExtra("KEY_OTHER")
    }
}
