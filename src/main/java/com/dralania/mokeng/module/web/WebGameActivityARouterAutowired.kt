/*
 * ARouter's autowired injection for WebGameActivity: copies the KEY_URL extra into url, which is
 * null when the extra is absent.
 */
package com.dralania.mokeng.module.web

import com.alibaba.android.arouter.facade.template.ISyringe

class `WebGameActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(`object`: Any) {
        val substitute = `object` as WebGameActivity
        substitute.url = substitute.intent.getStringExtra("KEY_URL")
    }
}
