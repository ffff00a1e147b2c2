/*
 * Fills AuthorActActivity's position field from the launching intent when inject receives that
 * activity, and looks up the router's SerializationService beforehand.
 */
package com.dralania.mokeng.module.author;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AuthorActActivity$$ARouter$$Autowired implements ISyringe {
	private SerializationService serializationService;

	@Override
	public void inject(Object target) {
		serializationService = ARouter.getInstance().navigation(SerializationService.class);
		AuthorActActivity substitute = (AuthorActActivity)target;
		// Reads the int extra "KEY_POSITION" and falls back to the field's current value, 0 unless
		// changed, when the extra is absent.
		substitute.position = substitute.getIntent().getIntExtra("KEY_POSITION", substitute.position);
	}
}
