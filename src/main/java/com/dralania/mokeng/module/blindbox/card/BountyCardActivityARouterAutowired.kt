/*
 * Fills BountyCardActivity.mDetail from the activity's intent: the KEY_OBJECT string extra is
 * parsed into a LuckDetail through ARouter's SerializationService, which is looked up again on
 * every inject call.
 */
package com.dralania.mokeng.module.blindbox.card

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.LuckDetail

class `BountyCardActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as BountyCardActivity
    val serializationService = serializationService
    // Without a registered SerializationService, mDetail keeps its current value and only an error
    // is logged.
    if (null != serializationService) {
      substitute.mDetail = serializationService.parseObject(substitute.intent.getStringExtra("KEY_OBJECT"), object : TypeWrapper<LuckDetail>() {}.type)
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mDetail' in class 'BountyCardActivity' , then you should implement 'SerializationService' to support object auto inject!")
    }
  }
}
