/*
 * Fills AuctionBond2Activity.auctionBond by parsing the JSON string in the "KEY_OBJECT" extra into
 * AuctionBond2 with ARouter's SerializationService.
 */
package com.dralania.mokeng.module.auction

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.newversion.AuctionBond2

class `AuctionBond2Activity$$ARouter$$Autowired` : ISyringe {
    /**
     * Looked up again on every inject call, so the value from an earlier call is never reused.
     */
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as AuctionBond2Activity
        if (null != serializationService) {
            // The string is parsed straight into AuctionBond2::class.java.
            substitute.auctionBond = serializationService!!.parseObject<AuctionBond2>(substitute.intent.getStringExtra("KEY_OBJECT"), AuctionBond2::class.java)
        } else {
            // Without the service the field keeps its current value and only an error is logged.
            Log.e("ARouter::", "You want automatic inject the field 'auctionBond' in class 'AuctionBond2Activity' , then you should implement 'SerializationService' to support object auto inject!")
        }
    }
}
