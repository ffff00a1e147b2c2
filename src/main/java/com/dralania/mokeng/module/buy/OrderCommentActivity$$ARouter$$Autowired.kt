/*
 * Restores the OrderDetail passed with withObject into OrderCommentActivity.order; target must be
 * an OrderCommentActivity, or the cast throws.
 */
package com.dralania.mokeng.module.buy

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.OrderDetail

/** KEY_OBJECT (withObject: JSON through the SerializationService) into order. */
class `OrderCommentActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val t = target as OrderCommentActivity
        // With no KEY_OBJECT extra the method returns early, and order keeps its prior value; the
        // same happens when parsing yields null.
        val json = t.intent.getStringExtra("KEY_OBJECT") ?: return
        ARouter.getInstance().navigation(SerializationService::class.java)
            ?.parseObject<OrderDetail>(json, OrderDetail::class.java)?.let { t.order = it }
    }
}
