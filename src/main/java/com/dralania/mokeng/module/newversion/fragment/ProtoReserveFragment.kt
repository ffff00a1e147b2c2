/*
 * Loads the studios that take reservations for one prototype and shows them as an expandable list,
 * each studio heading its skus. initData stores the prototype id, binds the adapter and starts
 * getList. getList's onNext prepares every sku, refills mList, which the adapter shares, and opens
 * the first studio. onItemClick acts only on sku rows.
 */
package com.dralania.mokeng.module.newversion.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.bean.ProtoReserve
import com.dralania.mokeng.app.data.entity.newversion.Sku
import com.dralania.mokeng.module.newversion.ProductOperateActivity
import com.dralania.mokeng.module.newversion.adapter.ProtoReserveAdapter
import com.dralania.mokeng.module.newversion.dialog.ProtoReserveDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * 预约: the studios that take reservations for the prototype (/product/v2/getProtoReserve), each
 * opening into its skus; tapping a sku not yet reserved opens the reserve sheet.
 */
class ProtoReserveFragment : MySupportFragment<IPresenter>(), BaseQuickAdapter.OnItemClickListener {

    /**
     * Set only by initData and read in getList and onNext, so getList must not run before initData
     * has stored it.
     */
    private lateinit var protoId: String
    /**
     * Holds the studio rows. The adapter is built on this same list, so clearing and refilling it
     * here changes what the adapter shows.
     */
    private val mList = mutableListOf<MultiItemEntity>()
    private val mAdapter by lazy { ProtoReserveAdapter(mList) }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.proto_operate_list_fragment, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        // Without KEY_ID, nothing is bound or loaded and the view stays empty.
        protoId = arguments?.getString("KEY_ID") ?: return
        val recycler = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(recycler)
        mAdapter.onItemClickListener = this
        getList()
    }

    private fun getList() {
        repositoryManager.obtainRetrofitService(ProductService::class.java)
            .protoTypeReserve(protoId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result ?: emptyList() }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<List<ProtoReserve>>(errorHandler) {
                override fun onNext(t: List<ProtoReserve>) {
                    t.forEach { r ->
                        r.skuList.forEach { s ->
                            s.productId = r.id
                            s.productName = r.name ?: ""
                            s.protoId = protoId
                        }
                        // Flags only the final sku of each studio. With three skus, the third gets
                        // last = true; a studio with no skus flags none.
                        r.skuList.lastOrNull()?.last = true
                        r.subItems = r.skuList
                    }
                    mList.clear()
                    mList.addAll(t)
                    mAdapter.notifyDataSetChanged()
                    // Opens the studio at position 0 and inserts its skus below it. An empty list
                    // skips this.
                    if (mList.isNotEmpty()) mAdapter.expand(0)
                    requireView().findViewById<View>(R.id.empty_layout).visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Studio rows are not Sku, so the cast yields null and the click is ignored. A sku row is
        // passed to updateImage when the host is a ProductOperateActivity.
        val sku = adapter.getItem(position) as? Sku ?: return
        (activity as? ProductOperateActivity)?.updateImage(sku, 0)
        // Only a sku the user has not reserved yet (reserveState -1) can be reserved.
        if (sku.reserveState == -1) ProtoReserveDialog.newInstance(sku).show(childFragmentManager, "Dialog_Proto_Reserve")
    }

    companion object {
        fun newInstance(protoId: String) = ProtoReserveFragment().apply {
            arguments = bundleOf("KEY_ID" to protoId)
        }
    }
}
