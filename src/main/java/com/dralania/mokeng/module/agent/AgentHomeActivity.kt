/*
 * Takes the agent's id from the injected object, wires the back button and the three tab buttons,
 * and loads the header from the agent-detail request. Each tab tap swaps a new list fragment into
 * the single container. On a fresh start the first tab is shown; after a restore the fragment
 * manager brings back the fragment that was in the container.
 */
package com.dralania.mokeng.module.agent

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.AgentDetail
import com.dralania.mokeng.app.data.entity.AgentInfo
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.module.agent.fragment.AgentDynamicFragment
import com.dralania.mokeng.module.agent.fragment.AgentProductFragment
import com.dralania.mokeng.module.agent.fragment.AgentRecommendFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * 代理商主页 (/PAGE/agent/home): the agent's name, intro and fans above three tabs: its posts
 * (AgentDynamicFragment), products (AgentProductFragment) and recommended products
 * (AgentRecommendFragment). Callers pass the agent under "KEY_OBJECT"; only its id is needed.
 */
class AgentHomeActivity : MySupportActivity<IPresenter>() {
    /**
     * Set by the ARouter injector from "KEY_OBJECT"; it is null when the extra could not be
     * parsed.
     */
    @Autowired(name = "KEY_OBJECT")
    @JvmField
    var agent: AgentInfo? = null

    /**
     * The order fixes each tab's index in showTab: 0 is posts, 1 is products, 2 is recommended
     * products.
     */
    private val tabs = listOf(R.id.agent_home_tab_dynamic, R.id.agent_home_tab_product, R.id.agent_home_tab_recommend)

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.agent_home_activity

    override fun initData(savedInstanceState: Bundle?) {
        val id = agent?.id
        // A missing or empty id ends the screen before any view or request is set up.
        if (id.isNullOrEmpty()) {
            showToast(this, "数据错误")
            finish()
            return
        }
        findViewById<View>(R.id.agent_home_back).setOnClickListener { finish() }
        tabs.forEachIndexed { i, tab -> findViewById<View>(tab).setOnClickListener { showTab(id, i) } }
        // Only on a fresh start, so a restored container fragment is not replaced by a duplicate.
        if (savedInstanceState == null) showTab(id, 0)
        // The request runs on the io scheduler, delivers on the main thread and is bound to the
        // activity's lifecycle, so the header views are not touched after the screen is gone.
        repositoryManager.obtainRetrofitService(UserService::class.java)
                .agentDetail(mapOf("id" to id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ErrorHandleSubscriber<AgentDetail>(errorHandler) {
                    override fun onNext(t: AgentDetail) {
                        findViewById<TextView>(R.id.agent_home_name).text = t.title
                        findViewById<TextView>(R.id.agent_home_intro).text = t.intro
                        // A null fan count is shown as 0.
                        findViewById<TextView>(R.id.agent_home_fans).text = getString(R.string.studio_fans, t.fansNum ?: 0)
                        GlideArms.with(activity).load(t.avatar).into(findViewById<ImageView>(R.id.agent_home_avatar))
                    }
                })
    }

    /** Marks the tab at index and puts its list (posts, products, recommended products) in the container. */
    private fun showTab(id: String, index: Int) {
        // Only the tab at index gets the black color; all the others get gray.
        tabs.forEachIndexed { i, tab ->
            findViewById<TextView>(tab).setTextColor(getColor(if (i == index) R.color.custom_black else R.color.custom_gray))
        }
        // Any index other than 1 or 2 falls back to the posts list.
        val fragment = when (index) {
            1 -> AgentProductFragment.newInstance(id)
            2 -> AgentRecommendFragment.newInstance(id)
            else -> AgentDynamicFragment.newInstance(id)
        }
        // Replace leaves one list in the container; tapping the tab that is already shown still
        // builds a fresh fragment and reloads it.
        supportFragmentManager.beginTransaction().replace(R.id.agent_home_container, fragment).commit()
    }
}
