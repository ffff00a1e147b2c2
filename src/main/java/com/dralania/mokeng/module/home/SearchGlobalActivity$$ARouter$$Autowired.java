package com.dralania.mokeng.module.home;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * The route extras of /PAGE/base/search/global (arouter-compiler's shape): "KEY_NAME" fills the
 * search box (jump type 6), "KEY_POSITION" picks the first tab shown (StudioAllActivity).
 */
public class SearchGlobalActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    SearchGlobalActivity substitute = (SearchGlobalActivity)target;
    substitute.searchName = substitute.getIntent().getStringExtra("KEY_NAME");
    substitute.defaultPosition = substitute.getIntent().getIntExtra("KEY_POSITION", substitute.defaultPosition);
  }
}
