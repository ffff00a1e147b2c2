package com.dralania.mokeng.module.reply

import com.alibaba.android.arouter.facade.template.ISyringe

/** KEY_ID into targetId, the post the comment goes to. */
class `ReplyNewActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val t = target as ReplyNewActivity
        t.targetId = t.intent.getStringExtra("KEY_ID")
    }
}
