/*
 * Shows a two-column product list with a five-column grid of IP classify entries above it, and
 * lets the user narrow the list by classify ids, price range, state toggles and a sort popup.
 * Every filter control writes its value into the shared `map` and then calls
 * `page.loadPage(true)`. The `Page1` load callback adds the paging fields to the same map and
 * requests `productList`. It then fills `mList` and drives the refresh layout. `lazyLoadData` sets
 * the default sort and starts the first loads, while bus events with tags `TAG_Drawer` and
 * `TAG_Refresh_Trading` re-filter the list or scroll it back to the top.
 */
package com.dralania.mokeng.module.newversion.fragment

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.ProductInfo
import com.dralania.mokeng.app.data.entity.newversion.IpClassify
import com.dralania.mokeng.app.event.DrawerEvent
import com.dralania.mokeng.app.event.TradingRefreshEvent
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.FullyStaggeredGridLayoutManager
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration3
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.newversion.adapter.IpClassifyAdapter
import com.dralania.mokeng.module.newversion.dialog.FilterDialog
import com.dralania.mokeng.module.product.adapter.ProductAdapter
import com.dralania.mokeng.widget.popup.PopupBean
import com.dralania.mokeng.widget.popup.PopupFromTopGrid
import com.dralania.mokeng.widget.popup.PopupItemClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber
import razerdp.basepopup.BasePopupWindow

class TransFragment : MySupportFragment<IPresenter>(), BaseQuickAdapter.OnItemClickListener,
    PopupItemClickListener, OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener,
    View.OnClickListener {

    /**
     * Backing list shared with `mAdapter`; only `onNext` of the page load changes it, always
     * followed by `notifyDataSetChanged`.
     */
    private val mList by lazy { mutableListOf<ProductInfo>() }
    private val mAdapter by lazy { ProductAdapter(mList) }
    private val mIpList: MutableList<IpClassify> by lazy { mutableListOf<IpClassify>() }
    private val mIpAdapter: IpClassifyAdapter by lazy { IpClassifyAdapter(mIpList) }
    /**
     * Request parameters that persist across loads: the filters put `sort`, `classifyIds`,
     * `priceRange` and `state` here and remove them to clear a filter, while each load overwrites
     * `pageNumber`, `pageSize` and `filterType`.
     */
    private val map by lazy { mutableMapOf<String, Any>() }
    /**
     * Kept so the filter dialog reopens with the current choice, and so `updateList` can keep the
     * old price range when none is passed.
     */
    private var mClassifyIds: String? = null
    private var mPriceRange: String? = null
    /**
     * Lazy because it needs the inflated view; first read in `initData`. Each tag is the value
     * that `onClick` joins into the `state` parameter.
     */
    private val conditionTypeList by lazy {
        val typeDx = requireView().findViewById<TextView>(R.id.condition_type_dx).apply { tag = "1" }
        val typeSb = requireView().findViewById<TextView>(R.id.condition_type_sb).apply { tag = "2" }
        val typeCw = requireView().findViewById<TextView>(R.id.condition_type_cw).apply { tag = "4" }
        arrayOf(typeDx, typeSb, typeCw)
    }
    /**
     * Each entry carries `sort` as its request name, so `selectItem` always overwrites the single
     * `sort` key in `map`.
     */
    private val mPopupSort by lazy {
        val popup = PopupFromTopGrid(activity, this)
        val list = mutableListOf<PopupBean>()
        list.add(PopupBean("综合排序","sort","0"))
        list.add(PopupBean("近期热度","sort","1"))
        list.add(PopupBean("价格由高到低","sort","3"))
        list.add(PopupBean("价格由低到高","sort","4"))
        list.add(PopupBean("最晚发布","sort","5",true))
        list.add(PopupBean("最早发布","sort","6"))
        popup.setData(list)
        popup.onDismissListener = object : BasePopupWindow.OnDismissListener() {
            override fun onBeforeDismiss(): Boolean {
                // Turns the sort arrow back from 180 to 0 degrees over 300 ms, undoing the
                // rotation started in `initFilter`.
                val animator = ValueAnimator.ofFloat(180f, 0f)
                animator.duration = 300
                animator.addUpdateListener { valueAnimator ->
                    val ratio = valueAnimator.animatedValue as Float
                    requireView().findViewById<ImageView>(R.id.proto_list_sort_image)
                        .rotation = ratio
                }
                animator.start()
                // Returns the superclass decision, so dismissal itself is left unchanged.
                return super.onBeforeDismiss()
            }

            override fun onDismiss() {

            }
        }
        popup
    }

    companion object {
        fun newInstance(): TransFragment {
            return TransFragment()
        }
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // `attachToRoot` is false because the fragment machinery adds the returned view to the
        // container.
        return inflater.inflate(R.layout.trans_secondhand_fragment_trans, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The IP classify grid has five columns with a 16 dp spacing passed to the decoration.
        requireView().findViewById<RecyclerView>(R.id.ip_recycler).layoutManager = GridLayoutManager(activity,5)
        requireView().findViewById<RecyclerView>(R.id.ip_recycler).addItemDecoration(GridSpacingItemDecoration(5,ArmsUtils.dip2px(requireActivity(),16f),true))
        mIpAdapter.bindToRecyclerView(requireView().findViewById(R.id.ip_recycler))
        mIpAdapter.onItemClickListener = this
        // `GAP_HANDLING_NONE` stops the layout manager from moving items between the two columns
        // to close gaps after scrolling.
        val layoutManager = FullyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            GridSpacingItemDecoration3(ArmsUtils.dip2px(requireActivity(), 14f), ArmsUtils.dip2px(requireActivity(), 10f))
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        // With no item animator, the full `notifyDataSetChanged` refreshes in `onNext` redraw
        // without change animations.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
        // Keeps up to 40 off-screen item views attached instead of rebinding them.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setItemViewCacheSize(40)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Sized 2 to match the span count; the call fills one first fully visible position
                // per column.
                val lastPositions = IntArray(2)
                layoutManager.findFirstCompletelyVisibleItemPositions(lastPositions)
                // 停止滚动且某列首个完整可见项为1时，重新计算间距
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (lastPositions[0] == 1 || lastPositions[1] == 1) {
                        recyclerView.invalidateItemDecorations()
                    }
                }
            }
        })
        // Both adapters send item clicks to this fragment, and `onItemClick` tells them apart by
        // the item type.
        mAdapter.bindToRecyclerView(requireView().findViewById(R.id.recyclerView))
        mAdapter.onItemClickListener = this
        mAdapter.onItemChildClickListener = this
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
            .setOnRefreshLoadMoreListener(this)
        initFilter()
        conditionTypeList.forEach {
            it.setOnClickListener(this)
        }
    }

    override fun lazyLoadData() {
        // Default sort 5 and the label match the popup entry built with the extra `true` argument,
        // so the first load and the label agree.
        map["sort"] = 5
        requireView().findViewById<TextView>(R.id.proto_list_sort_text).text = "最晚发布"
        getIpList()
        page.loadPage(true)
    }

    private fun initFilter() {
        requireView().findViewById<LinearLayout>(R.id.proto_list_condition_layout).setOnClickListener {
            // The `"-1"` passed here is the same tabId that `drawerEvent` accepts.
            FilterDialog.newInstance("-1",mClassifyIds,mPriceRange,2)
                    .show(childFragmentManager,"Dialog_Proto_Reserve")
        }
        requireView().findViewById<LinearLayout>(R.id.proto_list_sort_layout).setOnClickListener {
            // The opening rotation runs only when the popup is not already shown, but
            // `showPopupWindow` is called on every tap.
            if (!mPopupSort.isShowing) {
                val animator = ValueAnimator.ofFloat(0f, 180f)
                animator.duration = 300
                animator.addUpdateListener { valueAnimator ->
                    val ratio = valueAnimator.animatedValue as Float
                    requireView().findViewById<ImageView>(R.id.proto_list_sort_image)
                        .rotation = ratio
                }
                animator.start()
            }
            mPopupSort.showPopupWindow(requireView().findViewById<LinearLayout>(R.id.proto_list_sort_layout))
        }
        val customBelong = requireView().findViewById<LinearLayout>(R.id.proto_list_type_layout)
        // The type selector is hidden in this screen.
        customBelong.visibility = View.GONE
    }

    /**
     * A null or empty argument removes its key, so the request carries no such filter. For
     * example, `updateList("3,5")` keeps the previous price range through the default argument,
     * while `updateList(null, "")` clears both filters.
     */
    fun updateList(classifyIds: String?, priceRange: String? = mPriceRange){
        mClassifyIds = classifyIds
        mPriceRange = priceRange
        val idsClear = classifyIds.isNullOrEmpty()
        if (idsClear) {
            map.remove("classifyIds")
        } else {
            map["classifyIds"] = classifyIds!!
        }
        val priceClear = priceRange.isNullOrEmpty()
        if (priceClear) {
            map.remove("priceRange")
        } else {
            map["priceRange"] = priceRange!!
        }
        page.loadPage(true)
        // True only when both filters are cleared, which turns the condition label black and uses
        // the plain icon; any active filter makes them red.
        val condition = idsClear && priceClear
        requireView().findViewById<TextView>(R.id.proto_list_condition_text).setTextColor(resources.getColor(if (condition) R.color.custom_black else R.color.custom_red))
        requireView().findViewById<ImageView>(R.id.proto_list_condition_image).setImageDrawable(resources.getDrawable(if (condition) R.mipmap.store_ic_screen else R.mipmap.store_ic_screen_red))
    }

    /**
     * Lazy, so the anonymous `Page1` is built on first use. Its `load` is what every `loadPage`
     * call ends in.
     */
    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                map["pageNumber"] = pageNumber
                map["pageSize"] = size
                // `filterType` is fixed at 4 on every request, whatever the user selected.
                map["filterType"] = 4
                repositoryManager.obtainRetrofitService(ProductService::class.java)
                    .productList(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { t -> t.result }
                    .compose(RxLifecycleUtils.bindToLifecycle(this@TransFragment))
                    .subscribe(object : ErrorHandleSubscriber<List<ProductInfo>>(errorHandler) {
                        override fun onNext(orderListInfos: List<ProductInfo>) {
                            // A first page replaces the list; a later page is appended after the
                            // items already shown.
                            if (isFirstPage) {
                                mList.clear()
                            }
                            mList.addAll(orderListInfos)
                            mAdapter.notifyDataSetChanged()
                            // The flag is true when the page came back short, e.g. 12 items
                            // against a page size of 20.
                            requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(orderListInfos.size < pageSize)
                            // An empty result reports `false` to the pager.
                            finishLoad(orderListInfos.isNotEmpty())
                        }

                        override fun onError(t: Throwable) {
                            // Reports the failure to the pager and resets the refresh layout
                            // before the error handler from `super.onError` runs.
                            finishLoad(false)
                            requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(false)
                            super.onError(t)
                        }

                        override fun onComplete() {
                            super.onComplete()
                            // Runs after `onNext` on a successful stream and calls `finishLoad`
                            // again with no argument.
                            finishLoad()
                            requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(false)
                        }
                    })
            }
        }
    }

    private fun getIpList() {
        repositoryManager.obtainRetrofitService(CommonService::class.java)
            .ipClassify()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { t -> t.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<List<IpClassify>>(errorHandler) {
                override fun onNext(hotsellList: List<IpClassify>) {
                    // The classify grid is replaced wholesale on each fetch and is not paged.
                    mIpList.clear()
                    mIpList.addAll(hotsellList)
                    mIpAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Both adapters route here. A null item shows a toast. A `ProductInfo` opens its product by
     * id. An `IpClassify` with jumpType 18 opens the classify page with its name, id and type 0,
     * and jumpType 13 opens the studio page. Any other jumpType does nothing.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) == null){
            showToast("数据错误")
            return
        }
        if (adapter.getItem(position) is ProductInfo){
            PageUtils.productJumpCheck(activity,(adapter.getItem(position) as ProductInfo).id)
        } else if (adapter.getItem(position) is IpClassify){
            val item = adapter.getItem(position) as IpClassify
            if (item.jumpType == 18){
                ARouter.getInstance()
                        .build("/PAGE/IpClassify")
                        .withString("KEY_NAME",item.name)
                        .withString("KEY_ID",item.id)
                        .withInt("KEY_TYPE",0)
                        .navigation()
            } else if (item.jumpType == 13){
                ARouter.getInstance()
                        .build("/PAGE/product/new/studio1")
                        .navigation()
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) == null){
            showToast("数据错误")
            return
        }
        // Only `mAdapter` registers this listener, so the item is cast straight to `ProductInfo`.
        val item = adapter.getItem(position) as ProductInfo
        PageUtils.roleJumpRouter(activity,item.userRole,item.userId,item.publishTargetId)
    }

    override fun selectItem(data: PopupBean) {
        // The key comes from the bean, so sort choices overwrite one another. The label then shows
        // the chosen name.
        map.remove(data.requestName)
        map[data.requestName] = data.requestValue
        page.loadPage(true)
        requireView().findViewById<TextView>(R.id.proto_list_sort_text).text = data.name
    }

    /**
     * Toggles the clicked state view, then collects the tags of every selected view in array
     * order. For example, with the first and third views selected, `state` becomes `"1,4"`; with
     * none selected, the key is removed.
     */
    override fun onClick(v: View) {
        val ids = StringBuilder()
        conditionTypeList.forEach {
            if (it.id == v.id){
                it.isSelected = !it.isSelected
            }
            if (it.isSelected){
                ids.append(it.tag).append(",")
            }
        }
        if (ids.isEmpty()){
            map.remove("state")
        }else{
            // `substring` drops the trailing comma left by the append loop.
            map["state"] = ids.substring(0,ids.length - 1)
        }
        page.loadPage(true)
    }
    /**
     * 筛选条件变化时刷新列表
     *
     * @param event Drawer
     */
    @Subscriber(tag = "TAG_Drawer")
    fun drawerEvent(event: DrawerEvent) {
        // Events for other tabIds are ignored, so only filters meant for this list call
        // `updateList`.
        if (event.tabId == "-1") {
            updateList(event.classifyIds, event.priceRange)
        }
    }

    /**
     * 可见时滚动回顶部
     */
    @Subscriber(tag = "TAG_Refresh_Trading")
    fun refreshDynamic(event: TradingRefreshEvent) {
        // Runs only while the fragment is visible to the user. `stopScroll` first halts any fling
        // so the smooth scroll to the top starts cleanly.
        if (userVisibleHint) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).stopScroll()
            requireView().findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(0)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Passes `false` to `loadPage`, so the callback appends the next page instead of clearing
        // the list.
        page.loadPage(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }
}
