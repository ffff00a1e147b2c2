package com.dralania.mokeng.app.utils.page

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * One page's answer for a paged list: the first page replaces the rows, a later one extends them; the refresh
 * layout and the page counter are told when it ends (no more data once a page comes back short).
 */
class PageSubscriber<T>(handler: RxErrorHandler, private val page: Page1, private val data: MutableList<T>,
                        private val adapter: BaseQuickAdapter<T, *>, private val refresh: SmartRefreshLayout) : ErrorHandleSubscriber<List<T>>(handler) {
    override fun onNext(list: List<T>) {
        if (page.isFirstPage) data.clear()
        data.addAll(list)
        adapter.notifyDataSetChanged()
        refresh.finishRefresh()
        if (list.size < page.pageSize) refresh.finishLoadMoreWithNoMoreData() else refresh.finishLoadMore()
        page.finishLoad(list.isNotEmpty())
    }

    override fun onError(t: Throwable) {
        page.finishLoad(false)
        refresh.finishRefresh()
        refresh.finishLoadMore()
        super.onError(t)
    }
}
