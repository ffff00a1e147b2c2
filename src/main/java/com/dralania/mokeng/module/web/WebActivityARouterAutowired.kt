/*
 * ARouter's autowired injection for WebActivity: copies the KEY_URL extra into url, which is null
 * when the extra is absent.
 */
package com.dralania.mokeng.module.web

import com.alibaba.android.arouter.facade.template.ISyringe

class `WebActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(`object`: Any) {
        val substitute = `object` as WebActivity
        substitute.url = substitute.intent.getStringExtra("KEY_URL")
    }
}
