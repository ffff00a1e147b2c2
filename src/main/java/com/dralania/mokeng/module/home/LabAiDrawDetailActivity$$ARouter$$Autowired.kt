/*
 * Fills LabAiDrawDetailActivity's fields from its intent. The plain extras are read first so that
 * type decides which object KEY_OBJECT is parsed into.
 */
package com.dralania.mokeng.module.home

import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.newversion.LabAiDrawDynamic
import com.dralania.mokeng.app.data.entity.newversion.LabAiDrawResult

/**
 * ARouter's injector for LabAiDrawDetailActivity: KEY_TYPE, TYPESTRING (the style), KEY_ATTACH
 * (the prompt), KEY_OTHER (the remark) and KEY_OBJECT, another user's drawing for type 2 or a
 * drawing from the history for type 3.
 */
class `LabAiDrawDetailActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as LabAiDrawDetailActivity
        val intent = substitute.intent
        // A missing KEY_TYPE or TYPESTRING keeps the field's current value, while content and
        // remark become null when absent.
        substitute.type = intent.getIntExtra("KEY_TYPE", substitute.type)
        substitute.typeString = intent.getStringExtra("TYPESTRING") ?: substitute.typeString
        substitute.content = intent.getStringExtra("KEY_ATTACH")
        substitute.remark = intent.getStringExtra("KEY_OTHER")
        // Without KEY_OBJECT, or without a registered SerializationService, no object field is
        // touched.
        val json = intent.getStringExtra("KEY_OBJECT") ?: return
        val serializationService = ARouter.getInstance().navigation(SerializationService::class.java) ?: return
        // Any other type, such as 1, ignores KEY_OBJECT.
        when (substitute.type) {
            2 -> substitute.otherDynamic = serializationService.parseObject(json, object : TypeWrapper<LabAiDrawDynamic?>() {}.type)
            3 -> substitute.mAiDrawResult = serializationService.parseObject(json, object : TypeWrapper<LabAiDrawResult?>() {}.type)
        }
    }
}
