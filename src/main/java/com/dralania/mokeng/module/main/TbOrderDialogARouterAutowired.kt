/*
 * Fills TbOrderDialog.orderDetail by letting ARouter's SerializationService parse the string extra
 * "KEY_OBJECT" into an OrderDetail. The anonymous TypeWrapper subclass carries the full
 * OrderDetail type to parseObject. When no SerializationService is registered, it only logs an
 * error and leaves orderDetail unassigned.
 */
package com.dralania.mokeng.module.main

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.OrderDetail

class `TbOrderDialog$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        val service = ARouter.getInstance().navigation(SerializationService::class.java)
        serializationService = service
        val substitute = target as TbOrderDialog
        if (service != null) {
            substitute.orderDetail = service.parseObject(substitute.intent.getStringExtra("KEY_OBJECT"), object : TypeWrapper<OrderDetail>() {}.type)
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'orderDetail' in class 'TbOrderDialog' , then you should implement 'SerializationService' to support object auto inject!")
        }
    }
}
