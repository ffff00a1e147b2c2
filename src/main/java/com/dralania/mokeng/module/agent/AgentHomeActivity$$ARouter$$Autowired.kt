/*
 * Fills AgentHomeActivity.agent by parsing the JSON string in the "KEY_OBJECT" extra through
 * ARouter's SerializationService.
 */
package com.dralania.mokeng.module.agent

import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.AgentInfo

/** ARouter's injector for AgentHomeActivity: the agent from "KEY_OBJECT". */
class `AgentHomeActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as AgentHomeActivity
        val serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // With no service registered, or no extra, agent ends up null, and initData then treats
        // the page as a data error.
        substitute.agent = serializationService?.parseObject(
                substitute.intent.getStringExtra("KEY_OBJECT"), object : TypeWrapper<AgentInfo?>() {}.type)
    }
}
