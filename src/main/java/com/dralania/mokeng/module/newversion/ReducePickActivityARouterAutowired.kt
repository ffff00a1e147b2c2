/*
 * Fills a ReducePickActivity's fields from its intent. "KEY_OBJECT" holds a serialized
 * ReducePickParams, which is parsed through ARouter's SerializationService. "KEY_ATTACH" becomes
 * disAbleIds, and "KEY_BOOLEAN" becomes showRight.
 */
package com.dralania.mokeng.module.newversion

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Looked up by ARouter through the class name, fills ReducePickActivity's fields from its intent extras
public class `ReducePickActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  public override fun inject(`object`: Any?) {
    // The service is looked up again on each inject call.
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = `object` as ReducePickActivity
    val service = serializationService
    if (service != null) {
      val parsed: ReducePickActivity.ReducePickParams? = service.parseObject(substitute.intent.getStringExtra("KEY_OBJECT"), object : TypeWrapper<ReducePickActivity.ReducePickParams>(){}.type)
      // A null parse leaves params uninitialized, which makes initData finish the activity.
      if (parsed != null) substitute.params = parsed
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'params' in class 'ReducePickActivity' , then you should implement 'SerializationService' to support object auto inject!")
    }
    substitute.disAbleIds = substitute.intent.getStringExtra("KEY_ATTACH")
    // The current field value is the default, so a missing extra keeps false.
    substitute.showRight = substitute.intent.getBooleanExtra("KEY_BOOLEAN", substitute.showRight)
  }
}
