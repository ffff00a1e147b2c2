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
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.UserHomePageNum
import com.dralania.mokeng.app.data.entity.newversion.UserCenterSell
import com.dralania.mokeng.widget.EmptyView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/** A user's homepage, 在售 tab: what the user sells; the page's counts (setData) reload it when they change. */
class UserCenterSellFragment : MySupportFragment<IPresenter>() {

    private val mData by lazy { mutableListOf<UserCenterSell>() }
    private val mAdapter by lazy { UserCenterSellAdapter(mData) }
    private var shownNum = -1

    companion object {
        fun newInstance(userId: String, self: Boolean) = UserCenterSellFragment().apply {
            arguments = bundleOf("KEY_ID" to userId, "KEY_BOOLEAN" to self)
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.mine_fragment_info_dynamic, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        val recycler = requireView().findViewById<RecyclerView>(R.id.agent_dynamic_recycler)
        recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(recycler)
        mAdapter.emptyView = EmptyView(requireActivity()).apply {
            setImage(R.mipmap.ic_default_development)
            setMsg("暂无在售商品~")
        }
        load()
    }

    override fun setData(data: Any?) {
        val num = (data as UserHomePageNum).productNum
        if (num != shownNum && view != null) load()
        shownNum = num
    }

    private fun load() {
        repositoryManager.obtainRetrofitService(CommonService::class.java)
            .userCenterSell(mutableMapOf("pageNumber" to 1, "pageSize" to 20, "targetId" to requireArguments().getString("KEY_ID")!!))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<MutableList<UserCenterSell>>(errorHandler) {
                override fun onNext(t: MutableList<UserCenterSell>) {
                    mData.clear()
                    mData.addAll(t)
                    mAdapter.notifyDataSetChanged()
                }
            })
    }
}
