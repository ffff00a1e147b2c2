/*
 * Shows one studio's header above its works list. Only the injected studio's id is used. It seeds
 * the works fragment and the detail request, whose answer fills the name, intro, counts and
 * avatar. Without an id the page closes at once.
 */
package com.dralania.mokeng.module.studio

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
import com.dralania.mokeng.app.data.entity.StudioDetail
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.module.studio.fragment.StudioProductFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * 工作室主页 (/PAGE/studio/home): the studio's name, intro and counts above its works
 * (StudioProductFragment). Callers pass the studio under "KEY_OBJECT"; only its id is needed.
 */
class StudioHomeActivity : MySupportActivity<IPresenter>() {
    @Autowired(name = "KEY_OBJECT")
    @JvmField
    var studio: StudioInfo? = null

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.studio_home_activity

    override fun initData(savedInstanceState: Bundle?) {
        // A null studio, a null id and an empty id all end here with a toast, before any view is
        // wired or any request is made.
        val id = studio?.id
        if (id.isNullOrEmpty()) {
            showToast(this, "数据错误")
            finish()
            return
        }
        findViewById<View>(R.id.studio_home_back).setOnClickListener { finish() }
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the fragment, so adding it again would stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.studio_home_container, StudioProductFragment.newInstance(id))
                    .commit()
        }
        // The request is bound to this activity's lifecycle. A failure goes to the error handler
        // and leaves the header as laid out.
        repositoryManager.obtainRetrofitService(UserService::class.java)
                .studioDetail(mapOf("id" to id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ErrorHandleSubscriber<StudioDetail>(errorHandler) {
                    override fun onNext(t: StudioDetail) {
                        findViewById<TextView>(R.id.studio_home_name).text = t.title
                        findViewById<TextView>(R.id.studio_home_intro).text = t.intro
                        // Missing counts show as 0. For example, protoNum null and newProtoNum 3
                        // are formatted as 0 and 3.
                        findViewById<TextView>(R.id.studio_home_count).text =
                                getString(R.string.studio_proto_count, t.protoNum ?: 0, t.newProtoNum ?: 0)
                        findViewById<TextView>(R.id.studio_home_fans).text = getString(R.string.studio_fans, t.fansNum ?: 0)
                        GlideArms.with(activity).load(t.avatar).into(findViewById<ImageView>(R.id.studio_home_avatar))
                    }
                })
    }
}
