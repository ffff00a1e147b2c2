/*
 * Lists the skus of one prototype for one demand type, lets the user pick one, and routes to the
 * demand form for it. initData reads the arguments, wires the recycler, adapter and bottom button,
 * and then requests the skus. The pick is stored as the selected flag on each BuyDemandSku:
 * onItemClick sets it and the button reads it. A pick also posts the sku's picture on the event
 * bus.
 */
package com.dralania.mokeng.module.newversion.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandSku
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import com.dralania.mokeng.app.event.newversion.SkuPicChangeEvent
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.newversion.adapter.BuyDemandSkuAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus

/**
 * One tab of 求购: the prototype's skus for a spot (type 0) or transfer (type 1) buy demand
 * (/product/v2/getWantSku). One sku that takes demands (canWant 1) is picked, and the bottom button
 * opens the demand form for it.
 */
class BuyDemandSkuFragment : MySupportFragment<IPresenter>(), BaseQuickAdapter.OnItemClickListener {

    private var type = 0
    private val mList = mutableListOf<BuyDemandSku>()
    /**
     * The adapter takes type on first access. initData assigns type before bindToRecyclerView
     * first reads mAdapter, and touching mAdapter earlier would build it with type 0.
     */
    private val mAdapter by lazy { BuyDemandSkuAdapter(mList, type) }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.proto_operate_list_fragment, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        // Without the prototype, nothing is wired or requested and the list stays empty.
        val protoInfo = arguments?.getSerializable("KEY_OBJECT") as ProtoInfo? ?: return
        // An absent key yields 0.
        type = arguments?.getInt("KEY_TYPE") ?: 0
        val recycler = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(recycler)
        mAdapter.onItemClickListener = this
        requireView().findViewById<TextView>(R.id.bottom_text).setText(R.string.buy_demand)
        requireView().findViewById<View>(R.id.bottom_text).setOnClickListener {
            // With no sku picked, the button does nothing.
            val sku = mList.firstOrNull { it.selected } ?: return@setOnClickListener
            ARouter.getInstance().build("/PAGE/prssoduct/buydemand/ready")
                .withString("KEY_ID", sku.id)
                .withInt("KEY_TYPE", type)
                .navigation(activity, LoginNavigationCallbackImpl())
        }
        repositoryManager.obtainRetrofitService(ProductService::class.java)
            .buyDemandSku(protoInfo.id, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result ?: emptyList() }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<List<BuyDemandSku>>(errorHandler) {
                override fun onNext(t: List<BuyDemandSku>) {
                    mList.clear()
                    mList.addAll(t)
                    mAdapter.notifyDataSetChanged()
                    requireView().findViewById<View>(R.id.empty_layout).visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = mList[position]
        // Skus with canWant 0 do not react: the selection is unchanged, no event is posted and the
        // bottom bar is left as it was.
        if (item.canWant == 0) return
        // Compares by identity, so exactly one entry ends up selected.
        mList.forEach { it.selected = it === item }
        mAdapter.notifyDataSetChanged()
        EventBus.getDefault().post(SkuPicChangeEvent(item.skuPicture))
        // Once shown after a pick, the bar stays visible for the life of the view.
        requireView().findViewById<View>(R.id.bottom_layout).visibility = View.VISIBLE
    }

    companion object {
        fun newInstance(protoInfo: ProtoInfo, type: Int) = BuyDemandSkuFragment().apply {
            arguments = bundleOf("KEY_OBJECT" to protoInfo, "KEY_TYPE" to type)
        }
    }
}
