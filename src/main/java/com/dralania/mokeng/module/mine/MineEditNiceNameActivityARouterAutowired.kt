package com.dralania.mokeng.module.mine

import com.alibaba.android.arouter.facade.template.ISyringe
import com.dralania.mokeng.app.data.entity.newversion.EditNameData

/** Fills MineEditNiceNameActivity's current name (KEY_NAME) and the server's terms for a change (KEY_OBJECT). */
class `MineEditNiceNameActivity$$ARouter$$Autowired`: ISyringe {
    override fun inject(target: Any) {
        val substitute = target as MineEditNiceNameActivity
        substitute.name = substitute.intent.getStringExtra("KEY_NAME") ?: substitute.name
        substitute.editData = substitute.intent.getSerializableExtra("KEY_OBJECT") as EditNameData? ?: substitute.editData
    }
}
