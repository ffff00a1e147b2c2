/*
 * Loads the first twenty auctions once, when the screen is set up, and shows them in a two-column
 * staggered grid. The Retrofit call runs on the IO scheduler, and its result is unwrapped and
 * delivered on the main thread. The lifecycle binding drops the result if the activity goes away
 * first. The adapter shows the activity's own list, so onNext refills that list in place and then
 * notifies the adapter.
 */
package com.dralania.mokeng.module.auction

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.newversion.Auction
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.module.auction.adapter.AuctionListAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/** The auctions ("/PAGE/auction/list", jump type 9) in two columns; a lot opens its page. */
class AuctionListActivity : MySupportActivity<IPresenter>() {
    private val list = ArrayList<Auction>()
    /**
     * Lazy, so the adapter is built around the same list instance that onNext later refills.
     */
    private val adapter by lazy { AuctionListAdapter(list) }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.auction_activity_list

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.header_left).setOnClickListener { finish() }
        val recycler = findViewById<RecyclerView>(R.id.auction_list_recycler)
        recycler.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        adapter.bindToRecyclerView(recycler)
        // The position indexes list directly, which holds only because the adapter displays that
        // very list.
        adapter.setOnItemClickListener { _, _, position -> PageUtils.jumpAuction(activity, list[position].id) }
        // Only page 1 with size 20 is requested, and nothing on this screen asks for further
        // pages.
        repositoryManager.obtainRetrofitService(ProductService::class.java)
            .auctionList(mapOf("pageNumber" to 1, "pageSize" to 20))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<List<Auction>>(errorHandler) {
                override fun onNext(result: List<Auction>) {
                    // Clearing before adding makes a repeated delivery replace the grid's contents
                    // instead of appending to them.
                    list.clear()
                    list.addAll(result)
                    adapter.notifyDataSetChanged()
                }
            })
    }
}
