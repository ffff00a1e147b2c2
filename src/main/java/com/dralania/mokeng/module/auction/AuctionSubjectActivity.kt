/*
 * Fetches one special by the id passed as KEY_ID. In a single onNext it fills the header title,
 * the time span, the intro, the cover image and the grid of lots. The request runs on the IO
 * scheduler and delivers on the main thread, bound to the activity's lifecycle. The adapter shows
 * the activity's own list, which onNext refills in place before notifying it.
 */
package com.dralania.mokeng.module.auction

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.newversion.Auction
import com.dralania.mokeng.app.data.entity.newversion.AuctionSubject
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.module.auction.adapter.AuctionListAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * An auction special ("/PAGE/auction/subject", action 27 with the special's id as KEY_ID): its
 * cover, time span and intro, and its lots in two columns; a lot opens its page.
 */
class AuctionSubjectActivity : MySupportActivity<IPresenter>() {
    private val list = ArrayList<Auction>()
    /**
     * Lazy, so the adapter wraps the same list instance that onNext refills.
     */
    private val adapter by lazy { AuctionListAdapter(list) }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.auction_activity_subject

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.header_left).setOnClickListener { finish() }
        val recycler = findViewById<RecyclerView>(R.id.auction_subject_recycler)
        recycler.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        adapter.bindToRecyclerView(recycler)
        // The position indexes list directly because the adapter displays that list.
        adapter.setOnItemClickListener { _, _, position -> PageUtils.jumpAuction(activity, list[position].id) }
        repositoryManager.obtainRetrofitService(ProductService::class.java)
            .auctionSubjectDetail(intent.getStringExtra("KEY_ID") ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<AuctionSubject>(errorHandler) {
                override fun onNext(result: AuctionSubject) {
                    findViewById<TextView>(R.id.header_title).text = result.name
                    // Each missing end is printed as blank, e.g. start "10:00" with no end gives
                    // "10:00 - ".
                    findViewById<TextView>(R.id.auction_subject_time).text = "${result.startTime ?: ""} - ${result.endTime ?: ""}"
                    findViewById<TextView>(R.id.auction_subject_intro).text = result.intro
                    GlideArms.with(activity).load(result.coverPic).into(findViewById<ImageView>(R.id.auction_subject_pic))
                    list.clear()
                    // A null auctionList empties the grid rather than leaving the previous lots in
                    // place.
                    list.addAll(result.auctionList ?: emptyList())
                    adapter.notifyDataSetChanged()
                }
            })
    }
}
