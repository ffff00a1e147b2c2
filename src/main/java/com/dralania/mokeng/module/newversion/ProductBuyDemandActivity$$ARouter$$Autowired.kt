package com.dralania.mokeng.module.newversion

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo

// Looked up by ARouter through the class name, fills ProductBuyDemandActivity's fields from its intent extras
open class `ProductBuyDemandActivity$$ARouter$$Autowired` : ISyringe {

    /** KEY_OBJECT: the prototype (left unset when missing, so the screen closes). */
    override fun inject(target: Any) {
        val substitute = target as ProductBuyDemandActivity
        val service = ARouter.getInstance().navigation(SerializationService::class.java)
        if (service != null) {
            val parsed: ProtoInfo? = service.parseObject(substitute.intent.getStringExtra("KEY_OBJECT"), object : TypeWrapper<ProtoInfo>() {}.type)
            if (parsed != null) substitute.protoInfo = parsed
        } else {
            Log.e("ARouter::", "ProductBuyDemandActivity needs a SerializationService to inject 'protoInfo'")
        }
    }
}
