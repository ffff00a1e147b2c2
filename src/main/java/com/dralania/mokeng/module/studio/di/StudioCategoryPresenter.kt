/*
 * Base presenter for a page with categories above a paged list of studios. Subclasses supply the
 * two requests, the loading callback and what opening a studio does. Categories load on ON_CREATE,
 * and only their arrival starts the first studio page, so that page already filters by the
 * selected category. The injected lists are the same instances the two adapters show, and this
 * class is the click listener for both adapters.
 */
package com.dralania.mokeng.module.studio.di

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.app.data.entity.StudioCategory
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.studio.adapter.MallStudioDetailAdapter
import com.dralania.mokeng.module.studio.adapter.MallStudioTypeAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.Observable
import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * Studio categories and the studios of the selected one: loads the categories once, then pages the studios of the
 * selected category; a tap on a category selects it, a tap on a studio goes where the subclass says.
 */
abstract class StudioCategoryPresenter<M : IModel, V : IView>(model: M, rootView: V) :
        BasePresenter<M, V>(model, rootView), OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    /**
     * The selection is held in each category's select flag; after a tap, only the tapped
     * category's flag is true.
     */
    @Inject
    lateinit var mTypeList: MutableList<StudioCategory>
    @Inject
    lateinit var mTypeAdapter: MallStudioTypeAdapter
    @Inject
    lateinit var mList: MutableList<StudioInfo>
    @Inject
    lateinit var mAdapter: MallStudioDetailAdapter

    protected abstract fun categories(): Observable<out List<StudioCategory>>

    protected abstract fun studios(map: Map<String, Any>): Observable<out List<StudioInfo>>

    /** Ends the refresh layout's turn; complete when no more studios follow. */
    protected abstract fun hideLoading(complete: Boolean)

    protected abstract fun open(studio: StudioInfo)

    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, limit: Int) {
                val map = HashMap<String, Any>()
                map["pageNumber"] = pageNumber
                map["pageSize"] = limit
                // If no category is selected, no categoryId is sent. Example: categories A (select
                // null) and B (select true) send B's id.
                mTypeList.firstOrNull { it.select == true }?.id?.let { map["categoryId"] = it }
                studios(map).compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                        .subscribe(object : ErrorHandleSubscriber<List<StudioInfo>>(mErrorHandler) {
                            override fun onNext(list: List<StudioInfo>) {
                                // The first page replaces the list and later pages append to it.
                                if (isFirstPage) mList.clear()
                                mList.addAll(list)
                                mAdapter.notifyDataSetChanged()
                                // True when the page came back short: with a page size of 10, 4
                                // studios means no more follow.
                                hideLoading(list.size < pageSize)
                                page.finishLoad(list.isNotEmpty())
                            }

                            // Loading ends on failure too, so the refresh layout stops; the error
                            // then goes to the handler.
                            override fun onError(t: Throwable) {
                                page.finishLoad(false)
                                hideLoading(false)
                                super.onError(t)
                            }
                        })
            }
        }
    }

    /**
     * Runs when the observed lifecycle reaches ON_CREATE. A failed category request leaves both
     * lists empty and loads no studio page.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        categories().compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<List<StudioCategory>>(mErrorHandler) {
                    override fun onNext(list: List<StudioCategory>) {
                        mTypeList.clear()
                        mTypeList.addAll(list)
                        mTypeAdapter.notifyDataSetChanged()
                        page.loadPage(true)
                    }
                })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }

    /**
     * Both adapters send their clicks here, and the item's type decides the action.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (val item = adapter.getItem(position)) {
            is StudioCategory -> {
                // Tapping the already selected category returns at once, so nothing reloads.
                if (item.select == true) return
                // The comparison is by identity, so only the tapped category becomes selected and
                // all others are cleared. The studios then reload from the first page.
                mTypeList.forEach { it.select = it === item }
                mTypeAdapter.notifyDataSetChanged()
                page.loadPage(true)
            }
            is StudioInfo -> open(item)
            else -> mRootView.showMessage("数据错误")
        }
    }
}
