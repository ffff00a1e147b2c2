/*
 * Copies the launching intent's extras into TikTokActivity's autowired fields. KEY_TYPE falls back
 * to the field's current value, 0, when it is absent.
 */
package com.dralania.mokeng.module.tiktok

import com.alibaba.android.arouter.facade.template.ISyringe

/** ARouter's injector for TikTokActivity: KEY_ID, KEY_TYPE and KEY_OTHER. */
class `TikTokActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val t = target as TikTokActivity
        t.interactionId = t.intent.getStringExtra("KEY_ID")
        t.type = t.intent.getIntExtra("KEY_TYPE", t.type)
        t.userId = t.intent.getStringExtra("KEY_OTHER")
    }
}
