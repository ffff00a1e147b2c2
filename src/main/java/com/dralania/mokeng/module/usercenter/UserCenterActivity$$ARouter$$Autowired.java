package com.dralania.mokeng.module.usercenter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * ARouter injector: the user's id from "KEY_ID" and the album to open on from "KEY_OTHER".
 */
public class UserCenterActivity$$ARouter$$Autowired implements ISyringe{
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UserCenterActivity substitute = (UserCenterActivity)target;
    substitute.mUserId = substitute.getIntent().getStringExtra("KEY_ID");
    substitute.albumId = substitute.getIntent().getStringExtra("KEY_OTHER");
  }
}
