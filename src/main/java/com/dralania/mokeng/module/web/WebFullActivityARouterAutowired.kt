/*
 * ARouter's autowired injection for WebFullActivity: copies the KEY_URL extra into url, keeping
 * the old value when the extra is absent.
 */
package com.dralania.mokeng.module.web

import com.alibaba.android.arouter.facade.template.ISyringe

class `WebFullActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(`object`: Any) {
        val substitute = `object` as WebFullActivity
        substitute.intent.getStringExtra("KEY_URL")?.let { substitute.url = it }
    }
}
