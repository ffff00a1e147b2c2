/*
 * Copies the "KEY_ID" string extra from the launching intent into
 * EvaluationDetailActivity.commentId when ARouter injects the activity.
 */
package com.dralania.mokeng.module.reply

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `EvaluationDetailActivity$$ARouter$$Autowired`:ISyringe {
  private var serializationService:SerializationService?=null

  override fun inject(target: Any) {
    // Looks up ARouter's SerializationService before assigning; the cast throws ClassCastException
    // if target is not an EvaluationDetailActivity.
    serializationService=ARouter.getInstance().navigation(SerializationService::class.java)
    (target as EvaluationDetailActivity).commentId = target.getIntent().getStringExtra("KEY_ID")
  }
}
