/*
 * Fills a DynamicDetailActivity from its launch intent: the string extra KEY_OBJECT becomes a
 * DynamicInfo through ARouter's SerializationService, and the boolean extra KEY_ATTACH sets
 * showKeyboard.
 */
package com.dralania.mokeng.module.dynamic

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.DynamicInfo

/**
 * Fills the route extras of DynamicDetailActivity into its fields. */
class `DynamicDetailActivity$$ARouter$$Autowired` : ISyringe {
  /**
   * Fetched again on every inject call rather than kept from an earlier one.
   */
  private var serializationService: SerializationService? = null

  override fun inject(`object`: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val target = `object` as DynamicDetailActivity
    val service = serializationService
    if (service != null) {
      // The anonymous TypeWrapper subclass keeps DynamicInfo as its generic type, which gives the
      // service the target type to build.
      target.dynamicInfo = service.parseObject(target.intent.getStringExtra("KEY_OBJECT"), object : TypeWrapper<DynamicInfo>() {}.type)
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'dynamicInfo' in class 'DynamicDetailActivity' , then you should implement 'SerializationService' to support object auto inject!")
    }
    // A missing extra leaves showKeyboard at its current value, which is false unless set earlier.
    target.showKeyboard = target.intent.getBooleanExtra("KEY_ATTACH", target.showKeyboard)
  }
}
