/*
 * Shows a list of banner entries fetched from CommonService and opens the target of whichever
 * entry is tapped. initData sets up the RecyclerView and adapter, then calls request once. request
 * replaces the contents of mList, the same list the adapter was built with, and refreshes the
 * adapter. The click handlers read type and content from mList at the tapped position and pass
 * them to PageUtils.jumpRouter.
 */
package com.dralania.mokeng.module.author.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.BannerInfo
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.decoration.SpacingItemDecoration2
import com.dralania.mokeng.module.author.adapter.AuthorActHotAdapter
import com.dralania.mokeng.widget.EmptyView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.common_layout_recycler.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

class AuthorActHotFragment : MySupportFragment<IPresenter>(), BaseQuickAdapter.OnItemChildClickListener {

    companion object {
        fun newInstance(): AuthorActHotFragment {
            return AuthorActHotFragment()
        }
    }

    /**
     * Checks that the item is present and is a BannerInfo before indexing mList; otherwise it
     * shows the date_error toast and does not navigate.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        if (adapter.getItem(position) == null
            || (adapter.getItem(position) !is BannerInfo)
        ) {
            showToast(R.string.date_error)

        } else {
            PageUtils.jumpRouter(
                activity = activity as Activity,
                type = mList[position].type,
                idOrContent = mList[position].content
            )
        }
    }

    /**
     * Shared by reference with mAdapter, so changes made here alter what the adapter displays
     * without handing it a new list.
     */
    private val mList: MutableList<BannerInfo> by lazy { mutableListOf<BannerInfo>() }
    private val mAdapter: AuthorActHotAdapter by lazy { AuthorActHotAdapter(mList) }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.common_layout_recycler, container, false)
    }


    override fun initData(savedInstanceState: Bundle?) {

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(SpacingItemDecoration2(16.dp2px()))
        mAdapter.bindToRecyclerView(recyclerView)
        // The empty view replaces the list while mList has no items, for example before the first
        // response arrives or after an empty result.
        mAdapter.setEmptyView(EmptyView(mContext).apply { setImage(R.mipmap.ic_default_order_form) } )

        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

                PageUtils.jumpRouter(
                    activity = activity as Activity,
                    type = mList[position].type,
                    idOrContent = mList[position].content
                )
            }
        })

        request()
    }

    private fun request() {
        // The call runs on the io scheduler and results arrive on the main thread, so onNext may
        // touch views; bindToLifecycle ends the subscription with the fragment's lifecycle, so a
        // late response is dropped.
        repositoryManager.obtainRetrofitService(CommonService::class.java).bannerList(6)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<List<BannerInfo>>(errorHandler) {

                // Clearing before adding makes repeated calls replace the entries rather than
                // append them. notifyDataSetChanged is needed because the adapter is not told
                // about direct edits to mList. Errors, including a null result rejected by RxJava
                // 2's map, go to errorHandler instead of here.
                override fun onNext(t: List<BannerInfo>) {

                    mList.clear()
                    mList.addAll(t)
                    mAdapter.notifyDataSetChanged()
                }
            })
    }
}
