package com.dralania.mokeng.module.usercenter

import android.os.Bundle
import android.view.LayoutInflater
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
import com.dralania.mokeng.widget.EmptyView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/** A user's homepage, 求购 tab: the user's open buy demands. */
class UserCenterBuyDemandFragment : MySupportFragment<IPresenter>() {

    private val mData by lazy { mutableListOf<BuyDemandDetail>() }
    private val mAdapter by lazy { ProductBuyDemandAdapter(mData) }

    companion object {
        fun newInstance(userId: String) = UserCenterBuyDemandFragment().apply { arguments = bundleOf("KEY_ID" to userId) }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.mine_fragment_info_dynamic, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        val recycler = requireView().findViewById<RecyclerView>(R.id.agent_dynamic_recycler)
        recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(recycler)
        mAdapter.emptyView = EmptyView(requireActivity()).apply {
            setImage(R.mipmap.ic_default_development)
            setMsg("暂无求购~")
        }
        repositoryManager.obtainRetrofitService(ProductService::class.java)
            .buyDemandUserCenter(mapOf("pageNumber" to 1, "pageSize" to 20, "targetId" to requireArguments().getString("KEY_ID")!!))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<List<BuyDemandDetail>>(errorHandler) {
                override fun onNext(t: List<BuyDemandDetail>) {
                    mData.clear()
                    mData.addAll(t)
                    mAdapter.notifyDataSetChanged()
                }
            })
    }
}
