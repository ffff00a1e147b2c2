/*
 * Shows a two-column grid of the items that magic value can buy. They are fetched once in initData
 * as a single page of up to 100 entries. Each answer replaces both the raw MoliInfo list and the
 * adapter rows built from it. A tap uses the row's position to pick the raw entry that is passed
 * to the detail page.
 */
package com.dralania.mokeng.module.newversion

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.MoliInfo
import com.dralania.mokeng.app.data.entity.newversion.CommentProduct
import com.dralania.mokeng.app.utils.commentAdapter.AdapterDataFactory
import com.dralania.mokeng.app.utils.commentAdapter.CommentProductAdapter
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * 摩粒列表 (/PAGE/mokeng/moli): the user's magic value ("KEY_ATTACH") and the items it buys
 * (/proPrizePool/getMlzList, shown through AdapterDataFactory.fromMoli); an item opens its detail
 * (/PAGE/mokeng/moli/detail).
 */
class MoliListActivity : MySupportActivity<IPresenter>() {
    /**
     * Raw entries as received; kept beside mList because the detail page is given a MoliInfo, not
     * an adapter row.
     */
    private val mInfos = mutableListOf<MoliInfo>()
    /**
     * Adapter rows built from mInfos by AdapterDataFactory.fromMoli.
     */
    private val mList = mutableListOf<CommentProduct>()
    /**
     * Lazy, so the adapter is created on first use in initData, over the mList above.
     */
    private val mAdapter by lazy { CommentProductAdapter(mList) }

    override fun initView(savedInstanceState: Bundle?) = R.layout.moli_activity_exchange_list

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.header_left).setOnClickListener { finish() }
        // Without KEY_ATTACH, the header formats "0" through moli_my_magic.
        findViewById<TextView>(R.id.moli_exchange_num).text = getString(R.string.moli_my_magic, intent.getStringExtra("KEY_ATTACH") ?: "0")
        val recycler = findViewById<RecyclerView>(R.id.moli_exchange_recycler)
        recycler.layoutManager = GridLayoutManager(activity, 2)
        mAdapter.bindToRecyclerView(recycler)
        // position indexes mInfos, so this relies on fromMoli giving one row per MoliInfo in the
        // same order; tapping row 3 sends mInfos[3].
        mAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/PAGE/mokeng/moli/detail")
                    .withObject("KEY_OBJECT", mInfos[position])
                    .navigation(activity, LoginNavigationCallbackImpl())
        }
        // Asks for page 1 with size 100, so entries beyond the first hundred are never requested.
        repositoryManager.obtainRetrofitService(ProductService::class.java)
                .moliList(mapOf("pageNumber" to 1, "pageSize" to 100))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result.orEmpty() }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ErrorHandleSubscriber<List<MoliInfo>>(errorHandler) {
                    // A null result arrives here as an empty list and clears both lists.
                    override fun onNext(t: List<MoliInfo>) {
                        mInfos.clear()
                        mInfos.addAll(t)
                        mList.clear()
                        mList.addAll(AdapterDataFactory.fromMoli(t))
                        mAdapter.notifyDataSetChanged()
                    }
                })
    }
}
