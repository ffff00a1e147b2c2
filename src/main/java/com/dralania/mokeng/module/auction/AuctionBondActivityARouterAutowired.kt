/*
 * Fills AuctionBondActivity.auctionBond by parsing the JSON string in the "KEY_OBJECT" extra into
 * AuctionBond with ARouter's SerializationService.
 */
package com.dralania.mokeng.module.auction

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.newversion.AuctionBond

class `AuctionBondActivity$$ARouter$$Autowired` : ISyringe {
    /**
     * Looked up again on every inject call, so the value from an earlier call is never reused.
     */
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as AuctionBondActivity
        if (null != serializationService) {
            // The string is parsed straight into AuctionBond::class.java.
            substitute.auctionBond = serializationService!!.parseObject<AuctionBond>(substitute.intent.getStringExtra("KEY_OBJECT"), AuctionBond::class.java)
        } else {
            // Without the service the field keeps its current value and only an error is logged.
            Log.e("ARouter::", "You want automatic inject the field 'auctionBond' in class 'AuctionBondActivity' , then you should implement 'SerializationService' to support object auto inject!")
        }
    }
}
