/*
 * Parses the studio from a JSON extra into StudioHomeActivity.studio.
 */
package com.dralania.mokeng.module.studio

import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.StudioInfo

/** ARouter's injector for StudioHomeActivity: the studio from "KEY_OBJECT". */
class `StudioHomeActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as StudioHomeActivity
        val serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The field is assigned even on failure, so with no serialization service it becomes null.
        // The TypeWrapper subclass keeps the generic type for the parser.
        substitute.studio = serializationService?.parseObject(
                substitute.intent.getStringExtra("KEY_OBJECT"), object : TypeWrapper<StudioInfo?>() {}.type)
    }
}
