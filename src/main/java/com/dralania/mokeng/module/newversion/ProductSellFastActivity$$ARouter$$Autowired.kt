package com.dralania.mokeng.module.newversion

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.newversion.ProtoFastSellDetail

/** KEY_OBJECT into detail (withObject: JSON through the SerializationService; left unset when missing, so the page closes). */
class `ProductSellFastActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val t = target as ProductSellFastActivity
        val json = ARouter.getInstance().navigation(SerializationService::class.java) ?: return
        t.intent.getStringExtra("KEY_OBJECT")?.let { t.detail = json.parseObject<ProtoFastSellDetail>(it, ProtoFastSellDetail::class.java) }
    }
}
