/*
 * Fills AuctionDetailActivity.detail from the "KEY_OBJECT" extra, parsed with ARouter's
 * SerializationService.
 */
package com.dralania.mokeng.module.auction

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.newversion.AuctionDetail

/** PageUtils.jumpAuction's withObject extra (JSON through the SerializationService): KEY_OBJECT into detail. */
class `AuctionDetailActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val t = target as AuctionDetailActivity
        // Without the service the method returns and detail stays as it was.
        val service = ARouter.getInstance().navigation(SerializationService::class.java) ?: return
        // A missing extra also leaves detail unchanged, and show then draws nothing.
        t.intent.getStringExtra("KEY_OBJECT")?.let { t.detail = service.parseObject<AuctionDetail>(it, AuctionDetail::class.java) }
    }
}
