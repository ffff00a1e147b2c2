/*
 * Injects the discussion add page's extras: two strings are assigned directly, and the media list
 * is parsed from JSON by ARouter's SerializationService.
 */
package com.dralania.mokeng.module.game.alliance

import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.entity.LocalMedia

/** KEY_NAME (the typed text), KEY_ID (the alliance) and KEY_LIST (the picked images, withObject JSON) into the add page. */
class `GameAllianceDiscussionAddActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val t = target as GameAllianceDiscussionAddActivity
        // getStringExtra returns null for a missing extra, and that null replaces any default.
        t.content = t.intent.getStringExtra("KEY_NAME")
        t.allianceId = t.intent.getStringExtra("KEY_ID")
        // Without a KEY_LIST extra the method stops, and mLocalMedia keeps its value.
        val json = t.intent.getStringExtra("KEY_LIST") ?: return
        // The TypeWrapper keeps List<LocalMedia> as the target type. A missing service or a null
        // parse leaves mLocalMedia unchanged.
        ARouter.getInstance().navigation(SerializationService::class.java)
            ?.parseObject<List<LocalMedia>>(json, object : TypeWrapper<List<LocalMedia>>() {}.type)?.let { t.mLocalMedia = it }
    }
}
