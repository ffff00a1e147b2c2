/*
 * Each inject looks up ARouter's SerializationService, stores it in a field and uses it to parse
 * the KEY_OBJECT extra into the activity's rewardResult. The target type is passed through a
 * TypeWrapper. A null parse leaves rewardResult unchanged.
 */
package com.dralania.mokeng.module.blindbox.card

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.newversion.MoLiRewardResult

/**
 * Sets rewardResult from the "KEY_OBJECT" string extra, parsed as a MoLiRewardResult.
 */
class `BountyCardResultActivity$$ARouter$$Autowired` : ISyringe {
  /**
   * Overwritten on every inject with whatever ARouter returns at that moment.
   */
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as BountyCardResultActivity
    // The local copy gives the null check a stable value, since a mutable property cannot be
    // smart-cast.
    val serializationService = serializationService
    // Without a SerializationService or the extra, rewardResult stays unset and initData closes the page.
    if (null != serializationService) {
      serializationService.parseObject<MoLiRewardResult?>(substitute.intent.getStringExtra("KEY_OBJECT"), object : TypeWrapper<MoLiRewardResult>() {}.type)
              ?.let { substitute.rewardResult = it }
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'rewardResult' in class 'BountyCardResultActivity' , then you should implement 'SerializationService' to support object auto inject!")
    }
  }
}
