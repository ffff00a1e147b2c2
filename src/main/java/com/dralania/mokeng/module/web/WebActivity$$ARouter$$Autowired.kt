package com.dralania.mokeng.module.web

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.WebShare

class `WebActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as WebActivity
        substitute.url = substitute.intent.getStringExtra("KEY_URL") ?: substitute.url
        val share = substitute.intent.getStringExtra("shareInfo")
        if (share != null) {
            substitute.shareInfo = ARouter.getInstance().navigation(SerializationService::class.java)
                ?.parseObject(share, WebShare::class.java)
        }
    }
}
