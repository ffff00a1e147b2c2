/*
 * Copies launch-intent extras into an IpClassifyActivity through ARouter's ISyringe contract:
 * inject casts the target, then writes the id, name and type extras straight into its public
 * fields.
 */
package com.dralania.mokeng.module.newversion

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `IpClassifyActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as IpClassifyActivity
        substitute.ipId = substitute.intent.getStringExtra("KEY_ID")
        substitute.name = substitute.intent.getStringExtra("KEY_NAME")
        // When KEY_TYPE is absent, type keeps its current value, which is 0 unless it was set
        // earlier.
        substitute.type = substitute.intent.getIntExtra("KEY_TYPE", substitute.type)
    }
}
