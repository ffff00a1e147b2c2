/*
 * Fills MoliDetailActivity.moliInfo by reading the "KEY_OBJECT" string extra from the activity's
 * intent and parsing it into a MoliInfo through ARouter's SerializationService. When no such
 * service is registered, it only logs an error and leaves the field unassigned.
 */
package com.dralania.mokeng.module.newversion;

import android.util.Log;
import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dralania.mokeng.app.data.entity.MoliInfo;

public class MoliDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MoliDetailActivity substitute = (MoliDetailActivity)target;
    if (serializationService != null) {
      // The anonymous TypeWrapper subclass carries the full MoliInfo type to the parser.
      substitute.moliInfo = serializationService.parseObject(substitute.getIntent().getStringExtra("KEY_OBJECT"), new TypeWrapper<MoliInfo>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'moliInfo' in class 'MoliDetailActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
