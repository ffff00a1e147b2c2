package com.dralania.mokeng.module.main

import com.alibaba.android.arouter.facade.template.ISyringe

/** Fills WithdrawalResultActivity1's amount and Alipay name from the route's String extras. */
class `WithdrawalResultActivity1$$ARouter$$Autowired`: ISyringe {
    override fun inject(target: Any) {
        val substitute = target as WithdrawalResultActivity1
        substitute.nickName = substitute.intent.getStringExtra("nickName") ?: substitute.nickName
        substitute.money = substitute.intent.getStringExtra("money") ?: substitute.money
    }
}
