package com.dralania.mokeng.module.news

import com.alibaba.android.arouter.facade.template.ISyringe

open class `NewsDetailActivity$$ARouter$$Autowired` : ISyringe {
    /** Copies the extra its callers send into the activity: KEY_ID (the news item). */
    override fun inject(target: Any) {
        val substitute = target as NewsDetailActivity
        substitute.intent.getStringExtra("KEY_ID")?.let { substitute.newsId = it }
    }
}
