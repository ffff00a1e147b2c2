/*
 * Fills two fields of a BountyDialog2Activity from its launching intent. String extras are looked
 * up by key, and the SerializationService that ARouter resolves turns them into typed objects.
 * Each field is handled on its own. When no such service can be found, both fields stay unset and
 * an error is logged for each one.
 */
package com.dralania.mokeng.module.product;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dralania.mokeng.app.data.entity.LuckCongratulation;
import com.dralania.mokeng.app.data.entity.LuckDetail;

import java.util.List;

public class BountyDialog2Activity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The service is looked up again on each inject call and kept in the field; a null result
    // means there is no SerializationService to parse with.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BountyDialog2Activity substitute = (BountyDialog2Activity)target;
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass keeps the full List<LuckCongratulation> type, so the
      // parser can rebuild the list's elements rather than a raw list.
      substitute.blindBoxes = serializationService.parseObject(substitute.getIntent().getStringExtra("KEY_LIST"), new TypeWrapper<List<LuckCongratulation>>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'blindBoxes' in class 'BountyDialog2Activity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    if (null != serializationService) {
      substitute.detail = serializationService.parseObject(substitute.getIntent().getStringExtra("KEY_OBJECT"), new TypeWrapper<LuckDetail>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'detail' in class 'BountyDialog2Activity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
