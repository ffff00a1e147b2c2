/*
 * Copies the launching intent's "KEY_ID" string extra into MineInfoActivity.targetId when inject
 * is called; each call first looks up the router's SerializationService, and a target that is not
 * a MineInfoActivity fails the cast.
 */
package com.dralania.mokeng.module.mine;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MineInfoActivity$$ARouter$$Autowired implements ISyringe{
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MineInfoActivity substitute = (MineInfoActivity)target;
    substitute.targetId = substitute.getIntent().getStringExtra("KEY_ID");
  }
}
