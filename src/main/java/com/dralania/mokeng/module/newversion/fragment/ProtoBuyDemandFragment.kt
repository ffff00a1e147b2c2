/*
 * Shows one page of buy demands for a single prototype. initData takes the prototype id from the
 * arguments, binds the adapter over mList and requests page 1 with 20 entries. The response
 * replaces mList and switches the empty layout. No further page is ever requested, so demands past
 * the first 20 are not shown.
 */
package com.dralania.mokeng.module.newversion.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandDetail
import com.dralania.mokeng.module.newversion.adapter.ProductBuyDemandAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/** 求购: the buy demands posted for the prototype (/productWant/getList). */
class ProtoBuyDemandFragment : MySupportFragment<IPresenter>() {

    private val mList = mutableListOf<BuyDemandDetail>()
    private val mAdapter by lazy { ProductBuyDemandAdapter(mList) }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.proto_operate_list_fragment, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        // Without an id the list is neither bound nor requested.
        val protoId = arguments?.getString("KEY_ID") ?: return
        val recycler = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(recycler)
        // Page and size are fixed here. Only this one request is made.
        repositoryManager.obtainRetrofitService(ProductService::class.java)
            .buyDemandList(mapOf("protoId" to protoId, "pageNumber" to 1, "pageSize" to 20))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result ?: emptyList() }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<List<BuyDemandDetail>>(errorHandler) {
                override fun onNext(t: List<BuyDemandDetail>) {
                    mList.clear()
                    mList.addAll(t)
                    mAdapter.notifyDataSetChanged()
                    // Re-evaluated on each response, so the empty layout and the list never show
                    // together.
                    requireView().findViewById<View>(R.id.empty_layout).visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
                }
            })
    }

    companion object {
        fun newInstance(protoId: String) = ProtoBuyDemandFragment().apply {
            arguments = bundleOf("KEY_ID" to protoId)
        }
    }
}
