/*
 * Reads route extras from MainActivity's intent into jumpType and jumpParam.
 */
package com.dralania.mokeng.module.home

import com.alibaba.android.arouter.facade.template.ISyringe

/** ARouter's injector for MainActivity's @Autowired extras (KEY_JUMP, KEY_TYPE). */
class `MainActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as MainActivity
        // An intent without extras leaves both fields unchanged, and a missing key keeps that
        // field's current value.
        val extras = substitute.intent.extras ?: return
        substitute.jumpType = extras.getString("KEY_JUMP", substitute.jumpType)
        substitute.jumpParam = extras.getString("KEY_TYPE", substitute.jumpParam)
    }
}
