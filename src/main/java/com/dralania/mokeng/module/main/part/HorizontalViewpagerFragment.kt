/*
 * Shows one home-page floor as a ViewPager of up to three pages. Each page is built from up to
 * three items taken from one list request. initData reads the floor and tab id from the arguments,
 * attaches a SimplePagerAdapter over mFragments and fills the header. getData then fetches the
 * items, rebuilds mFragments in place and notifies the adapter. A refresh event runs getData again
 * for an empty or matching tab id.
 */
package com.dralania.mokeng.module.main.part

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import butterknife.OnClick
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.FloorInfo
import com.dralania.mokeng.app.data.entity.TangramHorizontalViewpager
import com.dralania.mokeng.app.event.RefreshTangramEvent
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.SimplePagerAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.tangram_horizontal_viewpager_fragment.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

class HorizontalViewpagerFragment : MySupportFragment<IPresenter>() {
    private val expertList = mutableListOf<TangramHorizontalViewpager>()
    /**
     * Handed to the adapter in initData; getData changes this same list, so notifyDataSetChanged
     * picks up the new pages.
     */
    private val mFragments = mutableListOf<Fragment>()
    private var tabId: String? = null

    private lateinit var floorInfo: FloorInfo

    @OnClick(R.id.tangram_more)
    fun onClick() {
        showToast("removed")
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.tangram_horizontal_viewpager_fragment, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // arguments!! throws NullPointerException when the fragment was not created through
        // newInstance.
        tabId = arguments!!.getString("KEY_ID")
        floorInfo = arguments!!.getSerializable("KEY_OBJECT") as FloorInfo
        // The page index is read before the adapter is replaced and set again afterwards, so a
        // re-run of initData keeps the same page.
        val currentItem = tangram_viewpager.currentItem
        // At most three pages are ever built, so a limit of 3 keeps all of them alive.
        tangram_viewpager.offscreenPageLimit = 3
        tangram_viewpager.adapter = SimplePagerAdapter(childFragmentManager, mFragments)
        tangram_viewpager.currentItem = currentItem
        tangram_title.text = floorInfo.title
        tangram_subtitle.text = floorInfo.subTitle
        // A null or empty subtitle becomes INVISIBLE, so it keeps its layout space.
        tangram_subtitle.visibility = if (TextUtils.isEmpty(floorInfo.subTitle)) View.INVISIBLE else View.VISIBLE
        tangram_more.visibility = if (floorInfo.isMore == 1) View.VISIBLE else View.INVISIBLE
        getData()
    }

    private fun getData() {
        val map = HashMap<String, Any>()
        map["isDefault"] = 1
        repositoryManager.obtainRetrofitService(ProductService::class.java)
                .productHotSell(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result as List<TangramHorizontalViewpager> }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ErrorHandleSubscriber<List<TangramHorizontalViewpager>>(errorHandler) {
                    override fun onError(t: Throwable) {

                    }

                    override fun onNext(tangramHorizontalViewpagers: List<TangramHorizontalViewpager>) {
                        expertList.clear()
                        expertList.addAll(tangramHorizontalViewpagers)
                        mFragments.clear()
                        // The first page is always added, even when the list is empty. For
                        // example, 7 items give pages 0–2, 3–5 and 6. With 12 items, items 9–11
                        // are not shown.
                        mFragments.add(HorizontalViewpagerPageFragment.newInstance(expertList.subList(0, Math.min(3, expertList.size))))
                        if (expertList.size > 3)
                            mFragments.add(HorizontalViewpagerPageFragment.newInstance(expertList.subList(3, Math.min(6, expertList.size))))
                        if (expertList.size > 6)
                            mFragments.add(HorizontalViewpagerPageFragment.newInstance(expertList.subList(6, Math.min(9, expertList.size))))
                        // The !! relies on initData having set the adapter, so getData must run
                        // after initData.
                        tangram_viewpager.adapter!!.notifyDataSetChanged()
                    }
                })
    }

    companion object {
        fun newInstance(floorInfo: FloorInfo?, tabId: String?): HorizontalViewpagerFragment {
            return HorizontalViewpagerFragment().apply {
                arguments = bundleOf(
                        "KEY_ID" to tabId,
                        "KEY_OBJECT" to floorInfo
                )
            }
        }
    }

    /**
     * 接收刷新首页Tangram
     */
    @Subscriber(tag = "TAG_Refresh_Tangram")
    fun refreshEvent(event: RefreshTangramEvent) {
        // An empty event tabId reloads every instance; otherwise only the instance with the
        // matching tabId reloads.
        if (TextUtils.isEmpty(event.tabId) || event.tabId == tabId) {
            getData()
        }
    }
}
