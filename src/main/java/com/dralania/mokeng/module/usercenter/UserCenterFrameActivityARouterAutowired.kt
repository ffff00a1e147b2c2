/*
 * Reads the KEY_OBJECT string extra, parses it into a UserInfo through ARouter's
 * SerializationService, and assigns it to userInfo.
 */
package com.dralania.mokeng.module.usercenter

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.UserInfo

/** KEY_OBJECT (withObject: JSON through the SerializationService) into userInfo. */
class `UserCenterFrameActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val t = target as UserCenterFrameActivity
        // A missing extra, service or parse result leaves userInfo as it was, so initData falls
        // back to the stored user.
        val json = t.intent.getStringExtra("KEY_OBJECT") ?: return
        ARouter.getInstance().navigation(SerializationService::class.java)
            ?.parseObject<UserInfo>(json, UserInfo::class.java)?.let { t.userInfo = it }
    }
}
