/*
 * Loads paged product lists for one tab into an injected list and adapter, and reacts to
 * pull-to-refresh, load-more, filter changes, network changes and delete events. The lazy page
 * object builds a request map from the tab, product type and sort fields, then calls the model.
 * Each result either replaces or extends mList, after which mAdapter and the view are notified.
 * init must run first: it sets those fields, starts the first load and registers for network
 * callbacks, which onDestroy unregisters.
 */
package com.dralania.mokeng.module.main.di

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.app.data.entity.ProductInfo
import com.dralania.mokeng.app.event.RefreshTangramEvent
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.network.NetWorkMonitor
import com.dralania.mokeng.app.utils.network.NetWorkMonitorManager
import com.dralania.mokeng.app.utils.network.NetWorkState
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.product.adapter.ProductAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

@ActivityScope
class TangramPresenter @Inject
constructor(model: TangramContract.Model, rootView: TangramContract.View) :
        BasePresenter<TangramContract.Model, TangramContract.View>(model,rootView), OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener
        , BaseQuickAdapter.OnItemChildClickListener{

    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mList: MutableList<ProductInfo>
    // Every change this presenter makes to mList is followed by a notify call on this adapter.
    @Inject
    lateinit var mAdapter: ProductAdapter
    // Sort choice, read on each request and mapped to a sort key in page.load.
    internal var mFilterType: Int = 0
    // Optional tab filter; a null or blank value leaves tabId out of the request.
    internal var mTabId: String? = null
    // Sent under the filterType key, while the sort choice comes from mFilterType.
    var mProductType = 0

    // Each load call reads the current mTabId, mProductType and mFilterType, so a change made by
    // condition applies to the next request.
    internal val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, limit: Int) {
                val map = HashMap<String, Any>()
                map.put("pageNumber", pageNumber)
                map.put("pageSize", limit)
                map.put("filterType", mProductType)
                val tabId = mTabId
                if(!tabId.isNullOrBlank()){
                    map.put("tabId",tabId)
                }
                // 0: no sort, 1: by time, 2: price ascending flag 1, others: price flag 2
                when (mFilterType) {
                    0 -> {}
                    1 -> map["timeSort"] = 1
                    2 -> map["priceSort"] = 1
                    else -> map["priceSort"] = 2
                }
                mModel.productList(map).compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                        .subscribe(object : ErrorHandleSubscriber<List<ProductInfo>>(mErrorHandler) {
                            override fun onNext(productInfos: List<ProductInfo>) {
                                // On the first page the old rows are dropped before the new ones
                                // are added, so a refresh replaces rows rather than appending
                                // them.
                                if(isFirstPage) mList.clear()
                                // lastSize is the insert position for the range notification: with
                                // 20 rows and 10 new ones, rows 20 to 29 are reported as inserted.
                                val lastSize = mList.size
                                mList.addAll(productInfos)
                                if(isFirstPage){
                                    mAdapter.notifyDataSetChanged()
                                }else{
                                    mAdapter.notifyItemRangeInserted(lastSize,productInfos.size)
                                }
                                // A result shorter than pageSize tells the view there is no more
                                // to load; for example, 7 rows with a pageSize of 10 passes true.
                                mRootView.hideLoading(productInfos.size < pageSize)
                                // An empty result is reported to the page object as an
                                // unsuccessful load.
                                page.finishLoad(!productInfos.isEmpty())
                            }

                            override fun onError(t: Throwable) {
                                // Tells the page and the view the load has ended before the error
                                // handler reports the error.
                                page.finishLoad(false)
                                mRootView.hideLoading(false)
                                super.onError(t)
                            }

                            override fun onComplete() {
                                super.onComplete()
                                page.finishLoad()
                                mRootView.hideLoading(false)
                            }
                        })
            }
        }
    }

    fun init(tabId:String?,productType: Int, filterType: Int){
        mTabId = tabId
        mProductType = productType
        mFilterType = filterType
        page.loadPage(true)
        NetWorkMonitorManager.getInstance().register(this)
    }

    @NetWorkMonitor(monitorFilter = [(NetWorkState.WIFI), (NetWorkState.GPRS)])
    fun onNetWorkStateChange(netWorkState: NetWorkState) {
        // Reloads only when nothing is shown, so a regained connection after a failed first load
        // fetches data without wiping rows already on screen.
        if(mList.size == 0 && mModel != null) page.loadPage(true)
    }

    // Changes type and sort but keeps mTabId, then starts a fresh load.
    fun condition(productType: Int, filterType: Int) {
        this.mProductType = productType
        this.mFilterType = filterType
        page.loadPage(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Posts the current tab id under this tag so other subscribers can refresh too, then
        // reloads this list.
        EventBus.getDefault().post(RefreshTangramEvent(mTabId),"TAG_Refresh_Tangram")
        page.loadPage(true)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if(adapter.getItem(position) == null && adapter.getItem(position) !is ProductInfo) {
            mRootView.showMessage("数据错误")
            return
        }
        val info = adapter.getItem(position) as ProductInfo
        // Navigates from the current top activity using the product's id and type.
        PageUtils.productJumpCheck(mAppManager.topActivity,info.id,info.type)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if(adapter.getItem(position) == null && adapter.getItem(position) !is ProductInfo){
            mRootView.showMessage("数据错误")
            return
        }
        val info = adapter.getItem(position) as ProductInfo
        // A child view click routes by the publisher's role, user id and publish target rather
        // than by the product.
        PageUtils.roleJumpRouter(mAppManager.topActivity,info.userRole,info.userId,info.publishTargetId)
    }

    // Removes only the first row whose id matches; the break ends the loop right after the
    // removal, so iteration never continues over the changed list.
    @Subscriber(tag = "TAG_Product_Delete")
    fun refreshEvent(id: String) {
        for (info in mList){
            if(info.id == id){
                mList.remove(info)
                mAdapter.notifyDataSetChanged()
                break
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the network registration made in init.
        NetWorkMonitorManager.getInstance().unregister(this)
    }

}
