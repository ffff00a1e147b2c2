/*
 * Fills CommentPrizeDialog.item when ARouter.inject is called on it, by parsing the KEY_OBJECT
 * string extra into a CouponInfo through the app's SerializationService.
 */
package com.dralania.mokeng.widget

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.CouponInfo

// ARouter looks this class up by name
class `CommentPrizeDialog$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    // The service is looked up again on each inject call.
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as CommentPrizeDialog

    // Without that service, only an error is logged and item stays unset, so its first read
    // throws.
    if (null != serializationService) {
      substitute.item = serializationService!!.parseObject(substitute.intent.getStringExtra("KEY_OBJECT"), object : TypeWrapper<CouponInfo>(){}.type) as CouponInfo
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'item' in class 'CommentPrizeDialog' , then you should implement 'SerializationService' to support object auto inject!")
    }
  }
}
