package com.dralania.mokeng.module.interaction

import com.alibaba.android.arouter.facade.template.ISyringe

open class `InteractionVideoSnapshotActivity$$ARouter$$Autowired` : ISyringe {
    /** Copies the extra its callers send into the activity: KEY_OBJECT (the picked video, a LocalMedia); left unset when missing, so the page closes. */
    override fun inject(target: Any) {
        val substitute = target as InteractionVideoSnapshotActivity
        substitute.intent.getParcelableExtra<com.luck.picture.lib.entity.LocalMedia>("KEY_OBJECT")?.let { substitute.mVideoResult = it }
    }
}
