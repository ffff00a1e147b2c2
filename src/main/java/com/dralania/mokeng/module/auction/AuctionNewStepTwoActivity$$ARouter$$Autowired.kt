/*
 * Fills AuctionNewStepTwoActivity's fields from its intent extras, each a JSON string parsed by
 * ARouter's SerializationService. The three extras are handled independently. A missing extra or a
 * null parse leaves that field as it was.
 */
package com.dralania.mokeng.module.auction

import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.newversion.AuctionNewInfo
import com.luck.picture.lib.entity.LocalMedia

/** Step one's withObject extras (JSON through the SerializationService): KEY_OBJECT into newInfo, KEY_LIST into map, KEY_ATTACH into picList. */
class `AuctionNewStepTwoActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val t = target as AuctionNewStepTwoActivity
        // Without a registered SerializationService, nothing is injected and the method returns
        // without logging.
        val service = ARouter.getInstance().navigation(SerializationService::class.java) ?: return
        t.intent.getStringExtra("KEY_OBJECT")?.let { json ->
            service.parseObject<AuctionNewInfo>(json, AuctionNewInfo::class.java)?.let { t.newInfo = it }
        }
        // The anonymous TypeWrapper subclass keeps the generic LinkedHashMap<String, Any> type at
        // runtime so the parser knows what to build; KEY_ATTACH below does the same for
        // ArrayList<LocalMedia>.
        t.intent.getStringExtra("KEY_LIST")?.let { json ->
            service.parseObject<MutableMap<String, Any>>(json, object : TypeWrapper<LinkedHashMap<String, Any>>() {}.type)?.let { t.map = it }
        }
        t.intent.getStringExtra("KEY_ATTACH")?.let { json ->
            service.parseObject<MutableList<LocalMedia>>(json, object : TypeWrapper<ArrayList<LocalMedia>>() {}.type)?.let { t.picList = it }
        }
    }
}
