/*
 * Fills BountyMKDialog1Activity from its intent when inject runs. rewardResult is parsed from the
 * KEY_OBJECT string by the SerializationService that ARouter finds, and onceTry comes from
 * KEY_BOOLEAN.
 */
package com.dralania.mokeng.module.product

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.newversion.MoLiRewardResult

class `BountyMKDialog1Activity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as BountyMKDialog1Activity
        if (null != serializationService) {
            // Only a non-null parse result replaces rewardResult; otherwise rewardResult keeps its
            // current value.
            serializationService!!.parseObject<MoLiRewardResult?>(
                substitute.intent.getStringExtra("KEY_OBJECT"),
                MoLiRewardResult::class.java
            )?.let { substitute.rewardResult = it }
        } else {
            Log.e(
                "ARouter::",
                "You want automatic inject the field 'rewardResult' in class 'BountyMKDialog1Activity' , then you should implement 'SerializationService' to support object auto inject!"
            )
        }

        // Read whether or not the service exists. Without KEY_BOOLEAN, onceTry keeps its current
        // value.
        substitute.onceTry = substitute.intent.getBooleanExtra("KEY_BOOLEAN", substitute.onceTry)
    }
}
