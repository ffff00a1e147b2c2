/*
 * Shows a banner carousel for one floor of a tab, optionally with a title header. newInstance
 * stores the tab id and floor in arguments, and initData reads them back, wires the banner,
 * adapter and click routing, then calls updateBanner. updateBanner fetches banners (type 4 for
 * style 14 floors, else 1) and refills the list the adapter holds. Refresh events for this tab or
 * for all tabs, and login events, fetch again.
 */
package com.dralania.mokeng.module.main.part

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.BannerInfo
import com.dralania.mokeng.app.data.entity.FloorInfo
import com.dralania.mokeng.app.event.LoginEvent
import com.dralania.mokeng.app.event.RefreshTangramEvent
import com.dralania.mokeng.app.utils.CustomBannerImageAdapter
import com.dralania.mokeng.app.utils.PageUtils
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.indicator.CircleIndicator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

class BannerFragment : MySupportFragment<IPresenter>() {

    /**
     * Looked up again in initData each time the view is created, so a recreated view's banner is
     * the one set up and filled.
     */
    private lateinit var mBanner: Banner<BannerInfo, BannerImageAdapter<BannerInfo>>
    /**
     * The adapter is built over this same list instance, so updates must change its contents
     * rather than replace it.
     */
    private val mBannerList: MutableList<BannerInfo> by lazy { mutableListOf<BannerInfo>() }
    private val mBannerAdapter: CustomBannerImageAdapter<BannerInfo> by lazy { CustomBannerImageAdapter(mBannerList) }
    private var floorInfo: FloorInfo? = null
    private var tabId: String? = null

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.tangram_banner_fragment, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The keys must match those written in newInstance, or both values read as null.
        tabId = arguments?.getString("KEY_ID")
        floorInfo = arguments?.getSerializable("KEY_OBJECT") as FloorInfo?

        mBanner = view!!.findViewById(R.id.banner)
        mBanner.setAdapter(mBannerAdapter)
        mBanner.setIndicator(CircleIndicator(mBanner.context))
        mBanner.addBannerLifecycleObserver(this)
        // The click record is sent on an io thread with its result ignored. Routing happens at
        // once without waiting for it.
        mBanner.setOnBannerListener { info, _ ->
            repositoryManager.obtainRetrofitService(CommonService::class.java)
                .actionRecord(mapOf("event" to "shop_banner_click"))
                .subscribeOn(Schedulers.io())
                .subscribe()
            PageUtils.jumpRouter(activity, info.type, info.content, info.title)
        }

        // Style 14 floors show the title header, and the subtitle is hidden when it is empty.
        if (floorInfo?.styleType == 14) {
            view!!.findViewById<LinearLayout>(R.id.tangram_title_layout).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tangram_title).text = floorInfo!!.title
            view!!.findViewById<TextView>(R.id.tangram_subtitle).text = floorInfo!!.subTitle
            view!!.findViewById<TextView>(R.id.tangram_subtitle).visibility = if (TextUtils.isEmpty(floorInfo!!.subTitle)) View.GONE else View.VISIBLE
        }

        updateBanner()
    }

    private fun updateBanner() {
        repositoryManager.obtainRetrofitService(CommonService::class.java)
            .bannerList(if (floorInfo?.styleType == 14) 4 else 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<List<BannerInfo>>(errorHandler) {
                override fun onNext(bannerInfoList: List<BannerInfo>) {
                    // Clearing and then refilling keeps the adapter's list instance. An empty
                    // result leaves the banner with no pages.
                    mBannerList.clear()
                    mBannerList.addAll(bannerInfoList)
                    mBanner.setDatas(mBannerList)
                }

                // Overriding onError without calling super means a failed load leaves the current
                // banners as they were, with no error shown.
                override fun onError(t: Throwable) {
                }
            })
    }

    @Subscriber(tag = "TAG_Refresh_Tangram")
    fun refreshEvent(event: RefreshTangramEvent) {
        // An empty tabId is a refresh for every tab. Otherwise only the fragment with the matching
        // tabId reloads.
        if (TextUtils.isEmpty(event.tabId) || event.tabId == tabId) {
            updateBanner()
        }
    }

    @Subscriber(tag = "TAG_Login")
    fun loginEvent(event: LoginEvent) {
        updateBanner()
    }

    companion object {
        /**
         * Floor and tab id travel through arguments so they survive fragment recreation and are
         * read again in initData.
         */
        fun newInstance(floorInfo: FloorInfo?, tabId: String?) = BannerFragment().apply {
            arguments = bundleOf("KEY_ID" to tabId, "KEY_OBJECT" to floorInfo)
        }
    }
}
