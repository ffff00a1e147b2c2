package com.dralania.mokeng.module.main

import com.alibaba.android.arouter.facade.template.ISyringe

/** Fills WithdrawalResultActivity's amount and Alipay name from the route's String extras. */
class `WithdrawalResultActivity$$ARouter$$Autowired`: ISyringe {
    override fun inject(target: Any) {
        val substitute = target as WithdrawalResultActivity
        substitute.nickName = substitute.intent.getStringExtra("nickName") ?: substitute.nickName
        substitute.money = substitute.intent.getStringExtra("money") ?: substitute.money
    }
}
