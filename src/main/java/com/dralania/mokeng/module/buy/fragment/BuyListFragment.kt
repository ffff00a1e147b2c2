/*
 * Each tab keeps its type in its arguments. load reads that type and asks OrderService for a
 * single page of up to 100 orders, then refills the fragment's list in place and toggles the empty
 * label. The list instance is shared with BuyListAdapter, so it is cleared and refilled rather
 * than reassigned. The root view saved by initView serves both initData and load, so initView must
 * run first.
 */
package com.dralania.mokeng.module.buy.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.entity.OrderListInfo
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.buy.adapter.BuyListAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * One tab of the bought-orders list (/order/getList): type -1 all, 0 awaiting payment, 1 awaiting
 * delivery, 2 awaiting receipt, 3 awaiting a comment. Reloaded each time it shows, so changes made
 * on the detail screen appear on return. A row's detail button or tap opens the order's detail.
 */
class BuyListFragment : MySupportFragment<IPresenter>() {

    companion object {
        fun newInstance(type: Int): BuyListFragment = BuyListFragment().apply {
            arguments = Bundle().apply { putInt("KEY_TYPE", type) }
        }
    }

    /**
     * Owned here and handed to the adapter; positions from the click listeners index straight into
     * it.
     */
    private val list = mutableListOf<OrderListInfo>()
    private val adapter by lazy { BuyListAdapter(list) }
    private var root: View? = null

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.buy_fragment_list, container, false).also { root = it }

    override fun initData(savedInstanceState: Bundle?) {
        val recycler = root!!.findViewById<RecyclerView>(R.id.buy_list_recycler)
        recycler.layoutManager = LinearLayoutManager(context)
        adapter.bindToRecyclerView(recycler)
        // A row tap and a tap on its buy_item_detail child both open the detail; clicks on other
        // child views are ignored.
        adapter.setOnItemClickListener { _, _, position -> openDetail(list[position]) }
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.buy_item_detail) openDetail(list[position])
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, the first one included, so showing the tab also loads it.
        load()
    }

    private fun openDetail(item: OrderListInfo) {
        ARouter.getInstance().build("/PAGE/order/detail")
            .withString("KEY_ID", item.id)
            .navigation(activity, LoginNavigationCallbackImpl())
    }

    private fun load() {
        // Missing arguments and a missing key both fall back to -1.
        val type = arguments?.getInt("KEY_TYPE", -1) ?: -1
        repositoryManager.obtainRetrofitService(OrderService::class.java)
            .orderList(mapOf("type" to type, "pageNumber" to 1, "pageSize" to 100))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result ?: mutableListOf() }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<MutableList<OrderListInfo>>(errorHandler) {
                override fun onNext(t: MutableList<OrderListInfo>) {
                    list.clear()
                    list.addAll(t)
                    adapter.notifyDataSetChanged()
                    // Set after the refill so the label matches the new contents; root?. skips it
                    // when there is no view.
                    root?.findViewById<TextView>(R.id.buy_list_empty)?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                }
            })
    }
}
