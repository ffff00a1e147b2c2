/*
 * Shows one floor of a page as a horizontal, swipe-only list of banner cards under a title, an
 * optional subtitle and an optional "more" link. newInstance stores the floor and tab id in the
 * arguments. initData reads them back, sets up the list and header, then calls getData. getData
 * fetches banners off the main thread and refills the shared mList before notifying the adapter.
 * Taps on a card go through PageUtils, taps on "more" open the more page, and matching refresh
 * events reload the list.
 */
package com.dralania.mokeng.module.main.part

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.BannerInfo
import com.dralania.mokeng.app.data.entity.FloorInfo
import com.dralania.mokeng.app.event.RefreshTangramEvent
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.decoration.HorizontalSpacingItemDecoration
import com.dralania.mokeng.module.main.adapter.TangramHorizontalRectangleBannerAdapter
import com.jess.arms.mvp.IPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.simple.eventbus.Subscriber

//矩形轮播，不能自动轮播的
class HorizontalRectangleBannerFragment : MySupportFragment<IPresenter>(),BaseQuickAdapter.OnItemClickListener {

    private var floorInfo: FloorInfo?=null
    private var tabId: String? = null

    /**
     * The adapter holds this same list object, so getData changes it in place rather than
     * replacing it; a new list would leave the adapter showing stale data.
     */
    private val mList: MutableList<BannerInfo> by lazy { mutableListOf<BannerInfo>() }
    private val mAdapter: TangramHorizontalRectangleBannerAdapter by lazy {
        TangramHorizontalRectangleBannerAdapter(mList)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.tangram_horizontal_rectangle_fragment, container, false)
    }
    override fun initData(savedInstanceState: Bundle?) {
        // These keys must match the ones written in newInstance.
        tabId = arguments!!.getString("KEY_ID")
        floorInfo = arguments!!.getSerializable("KEY_OBJECT")as FloorInfo?

        view!!.findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL,false)
        }
        // The 14dp gap is converted to pixels for the current screen density.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration( HorizontalSpacingItemDecoration(mContext.dp2px(14),true))
        mAdapter.bindToRecyclerView(view!!.findViewById(R.id.recyclerView))
        mAdapter.onItemClickListener=this


        view!!.findViewById<TextView>(R.id.tangram_title).setText(floorInfo!!.title)
        view!!.findViewById<TextView>(R.id.tangram_subtitle).setText(floorInfo!!.subTitle)
        // GONE removes the subtitle's space entirely when it is null or empty.
        view!!.findViewById<TextView>(R.id.tangram_subtitle).visibility = if (TextUtils.isEmpty(floorInfo!!.subTitle)) View.GONE else View.VISIBLE
        // Only isMore == 1 shows the link; any other value uses INVISIBLE, which keeps the header
        // layout from shifting.
        view!!.findViewById<TextView>(R.id.tangram_more).visibility = if (floorInfo!!.isMore == 1) View.VISIBLE else View.INVISIBLE

        // Called after the adapter is bound, so notifyDataSetChanged reaches the RecyclerView.
        getData()
    }

    @OnClick(R.id.tangram_more)
    fun onClick(){
        // The whole floor object is passed on under the same KEY_OBJECT key.
        ARouter.getInstance().build("/PAGE/tangram/more").withObject("KEY_OBJECT",floorInfo).navigation()
    }

    private fun getData() {
        // The result is unwrapped on the main thread, and the lifecycle binding drops the
        // subscription when the fragment's lifecycle ends.
        repositoryManager.obtainRetrofitService(CommonService::class.java)
                .bannerList(4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(Consumer {
                    // Clearing first makes each refresh replace the list instead of appending
                    // duplicates.
                    mList.clear()
                    mList.addAll(it!!)
                    mAdapter.notifyDataSetChanged()
                })
    }
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Guards against positions whose item is null or not a BannerInfo; it shows a toast and
        // does nothing else.
        if(adapter.getItem(position) ==null || ! (adapter.getItem(position) is BannerInfo)){
            showToast("数据错误")
            return
        }
        var item =adapter.getItem(position) as BannerInfo
        PageUtils.jumpRouter(activity,item.type,item.content)
    }

    @Subscriber(tag = "TAG_Refresh_Tangram")
    fun refreshEvent(event: RefreshTangramEvent) {
        // An empty event tab id reloads every such fragment. Otherwise only an exact match
        // reloads: an event for tab "a" refreshes the fragment created with "a".
        if(TextUtils.isEmpty(event.tabId) || event.tabId == tabId){
            getData()
        }
    }

    companion object {
        /**
         * Either argument may be null here, but initData later requires a non-null floorInfo.
         */
        fun newInstance(floorInfo: FloorInfo?,tabId: String?): HorizontalRectangleBannerFragment {
            return HorizontalRectangleBannerFragment().apply {
                arguments = bundleOf(
                        "KEY_ID" to tabId,
                        "KEY_OBJECT" to floorInfo
                )
            }
        }
    }

}
