/*
 * Fills GameDialogActivity's miningResult from the JSON in the KEY_LIST extra, using ARouter's
 * registered SerializationService.
 */
package com.dralania.mokeng.module.game

import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.newversion.GameMiningResult

/** Parses the KEY_LIST extra (withObject's JSON) into miningResult. */
class `GameDialogActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val t = target as GameDialogActivity
        // The anonymous TypeWrapper keeps the element type GameMiningResult at runtime. If the
        // service is not found or parsing yields null, miningResult keeps its current value.
        ARouter.getInstance().navigation(SerializationService::class.java)?.parseObject<MutableList<GameMiningResult>>(
            t.intent.getStringExtra("KEY_LIST"), object : TypeWrapper<MutableList<GameMiningResult>>() {}.type)?.let { t.miningResult = it }
    }
}
