/*
 * Shows a two-column staggered product list with a five-column grid of IP categories above it, and
 * lets the user narrow the list through a filter dialog or drawer event, a sort popup and three
 * condition toggles. Every filter writes into the shared `map`, which `page` sends as the
 * productList query, and each change calls `page.loadPage(true)` to reload from the first page.
 * `initData` wires views and listeners, then `lazyLoadData` sets the default sort and starts the
 * first product and IP requests. Views are looked up through `requireView()`, so these calls need
 * the fragment's view to exist.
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

/**
 * Description：交易-二手
 */
class SecondHandFragment : MySupportFragment<IPresenter>(), BaseQuickAdapter.OnItemClickListener, PopupItemClickListener, OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {
    /**
     * Current classify and price filters, kept so the filter dialog opens with them and so
     * `updateList` can reuse the old price when only the classify changes.
     */
    private var mClassifyIds: String? = null
    private var mPriceRange: String? = null
    /**
     * Backs `mAdapter`; `page` clears it on a first-page result and appends to it otherwise.
     */
    val mList: MutableList<ProductInfo> by lazy { mutableListOf<ProductInfo>() }
    val mAdapter: ProductAdapter by lazy { ProductAdapter(mList) }
    private val mIpList: MutableList<IpClassify> by lazy { mutableListOf<IpClassify>() }
    private val mIpAdapter: IpClassifyAdapter by lazy { IpClassifyAdapter(mIpList) }
    /**
     * Request parameters shared by all filters and by `page`; keys such as sort, classifyIds,
     * priceRange and state stay between loads, so each request carries every active filter.
     */
    val map: MutableMap<String, Any> by lazy { mutableMapOf<String, Any>() }
    /**
     * Each toggle's tag is the code joined into the "state" parameter in `onClick`; being lazy and
     * built through `requireView()`, it must first be read after the view exists, as `initData`
     * does.
     */
    private val conditionTypeList: Array<TextView> by lazy {
        arrayOf(
                requireView().findViewById<TextView>(R.id.condition_type_dx).apply { tag = "1" },
                requireView().findViewById<TextView>(R.id.condition_type_sb).apply { tag = "2" },
                requireView().findViewById<TextView>(R.id.condition_type_cw).apply { tag = "4" })
    }
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.trans_secondhand_fragment_trans, container, false)

    /**
     * Each entry's second and third values become the map key and value in `selectItem`; the "5"
     * entry matches the default sort that `lazyLoadData` sets.
     */
    val mPopupSort: PopupFromTopGrid by lazy {
        PopupFromTopGrid(activity, this).apply {
            setData(mutableListOf<PopupBean>().apply {
                add(PopupBean("综合排序", "sort", "0"))
                add(PopupBean("近期热度", "sort", "1"))
                add(PopupBean("价格由高到低", "sort", "3"))
                add(PopupBean("价格由低到高", "sort", "4"))
                add(PopupBean("最晚发布", "sort", "5", true))
                add(PopupBean("最早发布", "sort", "6"))
            })
            // On dismiss, the sort arrow turns from 180 back to 0 degrees over 300 ms, undoing the
            // turn started when the popup opens.
            setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onBeforeDismiss(): Boolean {
                    //动画
                    ValueAnimator.ofFloat(180f, 0f).apply {
                        duration = 300
                        addUpdateListener { animation ->
                            val value = animation!!.animatedValue as Float
                            requireView().findViewById<ImageView>(R.id.proto_list_sort_image).rotation = value
                        }
                        start()
                    }
                    // Returns the parent's result, so the dismissal itself goes ahead unchanged.
                    return super.onBeforeDismiss()
                }

                override fun onDismiss() {
                }
            })
        }
    }

    companion object {
        fun newInstance(): SecondHandFragment = SecondHandFragment()
    }

    override fun initData(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.ip_recycler).layoutManager = GridLayoutManager(activity, 5)
        // The span count of 5 here matches the five columns of the layout manager above.
        requireView().findViewById<RecyclerView>(R.id.ip_recycler).addItemDecoration(GridSpacingItemDecoration(5, ArmsUtils.dip2px(activity!!, 16.0f), true))
        mIpAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.ip_recycler))
        mIpAdapter.setOnItemClickListener(this)
        val manager = FullyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With no gap handling, the staggered manager does not move items between the two columns
        // after layout.
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(GridSpacingItemDecoration3(ArmsUtils.dip2px(activity!!, 14f), ArmsUtils.dip2px(activity!!, 10f)))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        // item 动画设为null
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
        // 缓存item
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setItemViewCacheSize(40)
        // Once scrolling stops, item 1 being the first fully visible item in either column
        // triggers a decoration redraw; the two-slot array matches the manager's two spans.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val position = IntArray(2)
                manager.findFirstCompletelyVisibleItemPositions(position)
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (position[0] == 1 || position[1] == 1)) {
                    //已经第0个完全看不见了，直接invalidate不需要重新测量布局。
                    recyclerView.invalidateItemDecorations()
                }
            }
        })

        mAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        mAdapter.setOnItemClickListener(this)
        mAdapter.setOnItemChildClickListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnRefreshLoadMoreListener(this)
        initFilter()
        // All three condition toggles share this fragment's `onClick`.
        conditionTypeList.forEach { it.setOnClickListener(this) }
    }

    /**
     * Sets the default sort 5 with its matching label before the first load, so the first request
     * is already sorted.
     */
    override fun lazyLoadData() {
        map["sort"] = 5
        requireView().findViewById<TextView>(R.id.proto_list_sort_text).setText("最晚发布")
        page.loadPage(true)
        getIpList()
    }


    /**
     * The filter dialog receives the current classify and price values; "-2" is the same tab id
     * that `drawerEvent` accepts.
     */
    private fun initFilter() {
        requireView().findViewById<LinearLayout>(R.id.proto_list_condition_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                FilterDialog.newInstance("-2", mClassifyIds, mPriceRange, 2).show(childFragmentManager, "Dialog_Proto_Reserve")
            }
        })
        requireView().findViewById<LinearLayout>(R.id.proto_list_sort_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The arrow turns up only when the popup is not yet showing, but the popup is
                // shown on every click.
                if (!mPopupSort.isShowing) { //箭头向下
                    ValueAnimator.ofFloat(0f, 180f).apply {
                        duration = 300
                        addUpdateListener { animation ->
                            val value = animation!!.animatedValue as Float
                            requireView().findViewById<ImageView>(R.id.proto_list_sort_image).rotation = value
                        }
                        start()
                    }
                }
                mPopupSort.showPopupWindow(requireView().findViewById<LinearLayout>(R.id.proto_list_sort_layout))
            }
        })
        // The type selector is hidden here; this screen has no use for it.
        requireView().findViewById<LinearLayout>(R.id.proto_list_type_layout).setVisibility(View.GONE)
    }

    /**
     * 品类或者价格有变动
     */
    fun updateList(classifyIds: String?, priceRange: String? = mPriceRange) {
        // Null or empty values remove their key instead of sending an empty parameter; e.g.
        // `updateList("3")` with `mPriceRange` "0-100" keeps priceRange "0-100" and sets
        // classifyIds "3".
        mClassifyIds = classifyIds
        mPriceRange = priceRange
        if (classifyIds.isNullOrEmpty()) {
            map.remove("classifyIds")
        } else {
            map["classifyIds"] = classifyIds
        }
        if (priceRange.isNullOrEmpty()) {
            map.remove("priceRange")
        } else {
            map["priceRange"] = priceRange
        }
        //刷新
        page.loadPage(true)
        // Text and icon turn red when either filter is set and return to black only when both are
        // null or empty.
        requireView().findViewById<TextView>(R.id.proto_list_condition_text).setTextColor(resources.getColor(if ((classifyIds.isNullOrEmpty() && priceRange.isNullOrEmpty())) R.color.custom_black else R.color.custom_red))
        requireView().findViewById<ImageView>(R.id.proto_list_condition_image).setImageDrawable(resources.getDrawable(if (classifyIds.isNullOrEmpty() && priceRange.isNullOrEmpty()) R.mipmap.store_ic_screen else R.mipmap.store_ic_screen_red))
    }


    /*
     * 查询ip列表
     */
    private fun getIpList() {
        // Unwraps the response's result and replaces the whole IP list with it; errors go to the
        // shared errorHandler.
        repositoryManager.obtainRetrofitService(CommonService::class.java)
                .ipClassify()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ErrorHandleSubscriber<List<IpClassify>>(errorHandler) {
                    override fun onNext(hotsellList: List<IpClassify>) {
                        mIpList.clear()
                        mIpList.addAll(hotsellList)
                        mIpAdapter.notifyDataSetChanged()
                    }
                })

    }


    /**
     * Shared by both adapters, so the item's type decides the action: products open through
     * `productJumpCheck`, IP items with jumpType 18 open the collection page with name, id and
     * type 1, jumpType 13 opens the studio page, and any other jumpType does nothing.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) == null) {
            showToast("数据错误")
            return
        }
        if (adapter.getItem(position) is ProductInfo) {
            PageUtils.productJumpCheck(activity, (adapter.getItem(position) as ProductInfo).id)
        } else if (adapter.getItem(position) is IpClassify) {
            if ((adapter.getItem(position) as IpClassify).jumpType == 18) {
                //ip合集
                ARouter.getInstance().build("/PAGE/IpClassify").withString("KEY_NAME", (adapter.getItem(position) as IpClassify).name).withString("KEY_ID", (adapter.getItem(position) as IpClassify).id).withInt("KEY_TYPE", 1).navigation()
            } else if ((adapter.getItem(position) as IpClassify).jumpType == 13) {
                ARouter.getInstance().build("/PAGE/product/new/studio1").navigation()
            }
        }
    }

    /**
     * Routes to the publisher's page using the product's user role, user id and publish target id.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) == null && adapter.getItem(position) !is ProductInfo) {
            showToast("数据错误")
            return
        }
        val product = adapter.getItem(position) as ProductInfo
        PageUtils.roleJumpRouter(activity, product.userRole, product?.userId, product.publishTargetId)
    }

    /**
     * Replaces the chosen key's value and reloads from page one; e.g. picking "价格由高到低" sets sort
     * to "3" and shows that name as the label.
     */
    override fun selectItem(data: PopupBean) {
        map.remove(data.requestName)
        map.put(data.requestName, data.requestValue)
        page.loadPage(true)
        requireView().findViewById<TextView>(R.id.proto_list_sort_text).setText(data.name)
    }

    /**
     * Paging object whose `load` adds pageNumber, pageSize and a fixed filterType 3 to the shared
     * map, so each page request also carries all current filters.
     */
    val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                map["pageNumber"] = pageNumber
                map["pageSize"] = size
                map["filterType"] = 3
                repositoryManager.obtainRetrofitService(ProductService::class.java)
                        .productList(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it -> it.result }
                        .compose(RxLifecycleUtils.bindToLifecycle(this@SecondHandFragment))
                        .subscribe(object : ErrorHandleSubscriber<List<ProductInfo>>(errorHandler) {
                            override fun onNext(orderListInfos: List<ProductInfo>) {
                                // On a first page the old items are dropped, so a refresh or
                                // filter change replaces the list instead of extending it.
                                if (isFirstPage()) {
                                    mList.clear()
                                }
                                mList.addAll(orderListInfos)
                                mAdapter.notifyDataSetChanged()
                                // Passes true when the batch is shorter than pageSize, e.g. 12
                                // items against a size of 20, and tells `finishLoad` whether any
                                // items came back.
                                requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(orderListInfos.size < pageSize)
                                finishLoad(orderListInfos.isNotEmpty())
                            }

                            // Ends loading as failed and resets the refresh layout before the
                            // parent class hands the error to errorHandler.
                            override fun onError(t: Throwable) {
                                finishLoad(false)
                                requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(false)
                                super.onError(t)
                            }

                            // After the stream completes, loading is finished without a result
                            // flag and the refresh layout is reset.
                            override fun onComplete() {
                                super.onComplete()
                                finishLoad()
                                requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(false)
                            }

                        })
            }
        }
    }

    /**
     * Flips only the clicked toggle, then rebuilds "state" from every selected toggle in array
     * order; e.g. the first and third selected give "1,4" after the trailing comma is cut, and
     * none selected removes the key.
     */
    override fun onClick(v: View) {
        val sb = StringBuilder()
        conditionTypeList.forEach {
            if (it.id == v.id) {
                it.isSelected = !it.isSelected
            }
            when {
                it.isSelected -> sb.append(it.tag).append(",")
            }
        }
        if (sb.isEmpty()) {
            map.remove("state")
        } else {
            sb.substring(0, sb.length - 1).let {
                map["state"] = it
            }
        }
        page.loadPage(true)
    }

    /**
     * Only events for tab id "-2" reach this list; others are ignored.
     */
    @Subscriber(tag = "TAG_Drawer")
    fun drawerEvent(event: DrawerEvent) {
        if (event.tabId == "-2") {
            updateList(event.classifyIds, event.priceRange)
        }
    }

    /**
     * 刷新
     */
    @Subscriber(tag = "TAG_Refresh_Trading")
    fun refreshDynamic(event: TradingRefreshEvent) {
        // Acts only while the fragment is visible to the user; stopping the current fling first
        // lets the smooth scroll back to the top run from rest.
        if (userVisibleHint) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).stopScroll()
            requireView().findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(0)
        }
    }

    //加载更多
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // False keeps the current items, so the next page is appended to `mList`.
        page.loadPage(false)
    }

    //下来刷新
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // True restarts from the first page, so `mList` is cleared when the result arrives.
        page.loadPage(true)
    }
}
