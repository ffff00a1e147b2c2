/*
 * Lists the user's items of one type as a refreshable, load-more page where taps toggle a
 * selection. The selection lives in selectedIds, a set of ids seeded from the items passed in and
 * shared with the adapter, which reads it to draw rows. Each tap changes the set, redraws the list
 * and asks the hosting TradingMyProductActivity to recount. getSelected merges the loaded items
 * with passed items not yet loaded, so the selection survives even when its items are on pages not
 * fetched yet.
 */
package com.dralania.mokeng.module.trading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.trading.adapter.TradingMyProductAdapter
import com.dralania.mokeng.module.trading.bean.TradingMyProduct
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.trading_my_product_fragment.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import java.io.Serializable

/**
 * One page of the bid screen: the user's items of one type (0 藏品, 1 作品) from
 * /productTrade/getMyOrderList, tapped to select; items passed in start selected.
 */
class TradingMyProductFragment : MySupportFragment<IPresenter>(), OnRefreshLoadMoreListener {

    companion object {
        fun newInstance(type: Int, selected: List<TradingMyProduct>?): TradingMyProductFragment {
            val fragment = TradingMyProductFragment()
            // A null selection becomes an empty ArrayList, and the ArrayList is what lets the list
            // go into the Bundle as a Serializable.
            fragment.arguments = bundleOf("KEY_TYPE" to type, "KEY_LIST" to ArrayList(selected ?: emptyList()) as Serializable)
            return fragment
        }
    }

    private val mList = mutableListOf<TradingMyProduct>()
    private val mAdapter by lazy { TradingMyProductAdapter(mList) }
    private val passedList by lazy {
        // Both pages get the same list; each keeps the items of its own type.
        val type = arguments?.getInt("KEY_TYPE") ?: 0
        // An item with no type counts as type 0. For example, a passed item with type null is kept
        // only on the type-0 page.
        @Suppress("UNCHECKED_CAST")
        ((arguments?.getSerializable("KEY_LIST") as? List<TradingMyProduct>) ?: emptyList()).filter { (it.type ?: 0) == type }
    }
    /**
     * Passed items without an id cannot be selected. This mutable set is the same instance the
     * adapter gets in initData, so taps show up there without copying.
     */
    private val selectedIds by lazy {
        passedList.mapNotNull { it.id }.toMutableSet()
    }

    /**
     * The result is the loaded matches in list order, then the passed matches not yet loaded.
     * Example: A and B are passed, page 1 holds A and C, and C is tapped: the result is A, C, then
     * B.
     */
    fun getSelected(): List<TradingMyProduct> {
        val loaded = mList.filter { it.id in selectedIds }
        val loadedIds = loaded.mapNotNull { it.id }.toSet()
        return loaded + passedList.filter { it.id in selectedIds && it.id !in loadedIds }
    }

    /**
     * Counts by id, so it includes selected items that are not loaded yet.
     */
    fun getSelectedCount(): Int = selectedIds.size

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.trading_my_product_fragment, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        trading_my_recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(trading_my_recycler)
        mAdapter.selectedIds = selectedIds
        mAdapter.setOnItemClickListener { _, _, i ->
            val id = mList[i].id ?: return@setOnItemClickListener
            // remove returns false when the id was absent, so one line both deselects and selects.
            if (!selectedIds.remove(id)) selectedIds.add(id)
            mAdapter.notifyDataSetChanged()
            (activity as? TradingMyProductActivity)?.countUpdate()
        }
        trading_my_refresh.setOnRefreshLoadMoreListener(this)
    }

    override fun lazyLoadData() {
        page.loadPage(true)
    }

    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, pageSize: Int) {
                // Read again on every load; a missing argument means type 0, the same fallback
                // passedList uses.
                val type = arguments?.getInt("KEY_TYPE") ?: 0
                repositoryManager.obtainRetrofitService(CommonService::class.java)
                        .tradingMyOrder(mutableMapOf("type" to type, "pageNumber" to pageNumber, "pageSize" to pageSize))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result ?: mutableListOf() }
                        .compose(RxLifecycleUtils.bindToLifecycle(this@TradingMyProductFragment))
                        .subscribe(object : ErrorHandleSubscriber<MutableList<TradingMyProduct>>(errorHandler) {
                            override fun onNext(t: MutableList<TradingMyProduct>) {
                                // The first page replaces the list, later pages append, and
                                // selectedIds is untouched, so selections survive a refresh.
                                if (isFirstPage) mList.clear()
                                mList.addAll(t)
                                mAdapter.notifyDataSetChanged()
                                // True when the page came back short, e.g. 7 of 20; the ?. skips
                                // this once the view is gone.
                                trading_my_refresh?.hideLoading(t.size < pageSize)
                                finishLoad(t.isNotEmpty())
                            }

                            override fun onError(t: Throwable) {
                                // The paging state is finished before the error handler runs, so
                                // later refreshes and load-mores still work.
                                finishLoad(false)
                                trading_my_refresh?.hideLoading(false)
                                super.onError(t)
                            }
                        })
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }
}
