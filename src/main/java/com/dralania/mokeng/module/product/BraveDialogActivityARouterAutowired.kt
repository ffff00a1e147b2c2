/*
 * Fills `BraveDialogActivity` fields from its launching intent, reading the string extras
 * "KEY_NAME" into `name` and "KEY_URL" into `avatar`.
 */
package com.dralania.mokeng.module.product

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `BraveDialogActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override   fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException if the target is any other type.
        val substitute = target as BraveDialogActivity
        substitute.name = substitute.getIntent().getStringExtra("KEY_NAME")
        // An absent extra sets the field to null.
        substitute.avatar = substitute.getIntent().getStringExtra("KEY_URL")
    }

}
