package com.dralania.mokeng.module.newversion

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.bean.ProtoOrder

// Looked up by ARouter through the class name, fills OperateOrderActivity's fields from its intent extras
open class `OperateOrderActivity$$ARouter$$Autowired` : ISyringe {

    /**
     * KEY_OBJECT (the ProtoOrder, parsed by the serialization service; left unset when missing, so
     * the screen closes), KEY_TYPE (order source) and KEY_OTHER (subject).
     */
    override fun inject(target: Any) {
        val substitute = target as OperateOrderActivity
        val service = ARouter.getInstance().navigation(SerializationService::class.java)
        if (service != null) {
            val parsed: ProtoOrder? = service.parseObject(substitute.intent.getStringExtra("KEY_OBJECT"), object : TypeWrapper<ProtoOrder>() {}.type)
            if (parsed != null) substitute.protoOrder = parsed
        } else {
            Log.e("ARouter::", "OperateOrderActivity needs a SerializationService to inject 'protoOrder'")
        }
        substitute.type = substitute.intent.getIntExtra("KEY_TYPE", substitute.type)
        substitute.subjectId = substitute.intent.getStringExtra("KEY_OTHER")
    }
}
