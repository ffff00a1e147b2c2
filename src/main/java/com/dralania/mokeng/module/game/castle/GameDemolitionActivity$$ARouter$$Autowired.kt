/*
 * Fills GameDemolitionActivity's castleInfo by parsing the JSON in the KEY_OBJECT extra with
 * ARouter's SerializationService.
 */
package com.dralania.mokeng.module.game.castle

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.newversion.CastleInfo

/** Parses the KEY_OBJECT extra (withObject's JSON) into castleInfo. */
class `GameDemolitionActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val t = target as GameDemolitionActivity
        // When the service is not found or parsing yields null, castleInfo keeps its current
        // value.
        ARouter.getInstance().navigation(SerializationService::class.java)
            ?.parseObject<CastleInfo>(t.intent.getStringExtra("KEY_OBJECT"), CastleInfo::class.java)?.let { t.castleInfo = it }
    }
}
