/*
 * Shows the about-us page: header, version text, a list of about entries that can be copied, an
 * underlined filing link and a license image link. The list is first filled from a copy stored on
 * the device under SP_About. It is then replaced by the server response, which is saved back under
 * that key for the next visit. A child click on a row copies that row's result text to the
 * clipboard.
 */
package com.dralania.mokeng.module.mine

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.AboutUs
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.privacy_proxy.PrivacyProxyCall
import com.dralania.mokeng.module.mine.adapter.AboutUsAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.mine_activity_about.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

class MineAboutActivity : MySupportActivity<IPresenter>(), BaseQuickAdapter.OnItemChildClickListener {
    override fun initView(savedInstanceState: Bundle?): Int = R.layout.mine_activity_about

    override fun initData(savedInstanceState: Bundle?) {
        header_title.text = getString(R.string.about_us)
        header_left.setOnClickListener { finish() }
        mine_about_version.text = "6.12.2"
        (DataHelper.getDeviceData<List<AboutUs>>(activity, "SP_About"))?.let {
            if (it.isNotEmpty()) {
                list.addAll(it)
            }
        }
        about_recycler.layoutManager = LinearLayoutManager(activity)
        adapter.bindToRecyclerView(about_recycler)
        adapter.setOnItemChildClickListener(this)
        repositoryManager.obtainRetrofitService(CommonService::class.java)
                .aboutUs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    it.result
                }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ErrorHandleSubscriber<List<AboutUs>>(errorHandler) {
                    override fun onNext(aboutUs: List<AboutUs>) {
                        // Clearing first stops the cached entries from being duplicated when the
                        // fresh list arrives.
                        list.clear()
                        list.addAll(aboutUs)
                        adapter.notifyDataSetChanged()
                        DataHelper.saveDeviceData(activity, "SP_About", aboutUs)
                    }

                    // Errors are ignored; the cached entries stay shown
                    override fun onError(t: Throwable) {
                    }
                })
        beian.paint.isAntiAlias = true
        // OR-ing the flag adds the underline while keeping the paint's existing flags.
        beian.paint.flags = beian.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        beian.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/")))
        }
        about_license.setOnClickListener {
            // Opens the license image in the in-app web page through the router, passing its
            // address as KEY_URL.
            ARouter.getInstance()
                    .build("/PAGE/base/web")
                    .withString("KEY_URL", "https://storage.example/image/businessLicense.jpg")
                    .navigation()
        }
    }

    /**
     * The cache load and the network reply both fill this list. The adapter is built over it, so
     * both paths mutate it and then notify.
     */
    private val list: MutableList<AboutUs> by lazy {
        ArrayList<AboutUs>()
    }
    private val adapter: AboutUsAdapter by lazy {
        AboutUsAdapter(list)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        (adapter.getItem(position) as? AboutUs)?.let { aboutUs ->
            val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val mClipData = ClipData.newPlainText("copySomething", aboutUs.result)
            PrivacyProxyCall.Proxy.setPrimaryClip(cm, mClipData)
            showToast(R.string.copy_success)
        }
    }
}
