/*
 * Draws the auction from detail in show(), and runs show() again whenever a refresh event brings a
 * new detail. The bond button reads detail at tap time, so it follows any refresh. The two
 * EventBus handlers open the pay sheet and refetch the auction, and the refetch's subscription is
 * kept in disposables and cancelled in onDestroy.
 */
package com.dralania.mokeng.module.auction

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.newversion.AuctionDetail
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.simple.eventbus.Subscriber

/**
 * An auction's page ("/PAGE/auction"; PageUtils.jumpAuction hands the fetched detail in as
 * KEY_OBJECT): the lot, its price, its latest bids and its bond. The bond is paid after the auction
 * agreement (AuctionAgreementActivity posts "auctionbondpay") through AuctionBondPayDialog, which
 * posts "refresh_auction" once paid; a paid bond opens its detail.
 */
class AuctionDetailActivity : MySupportActivity<IPresenter>() {

    /**
     * Stays null when the extra is missing or could not be parsed; the page then stays empty and
     * the bond button does nothing.
     */
    @Autowired(name = "KEY_OBJECT")
    @JvmField
    var detail: AuctionDetail? = null

    /**
     * Holds only the refresh requests, so leaving the screen cancels any that are still running.
     */
    private val disposables = CompositeDisposable()

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.auction_activity_detail

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.header_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.header_title).text = getString(R.string.auction_goods)
        findViewById<TextView>(R.id.auction_detail_bond_btn).setOnClickListener {
            val d = detail ?: return@setOnClickListener
            // An isBond of 1 opens the bond detail, but only when the auction has an id; any other
            // value goes to the agreement screen with LoginNavigationCallbackImpl as the
            // navigation callback.
            if (d.isBond == 1) {
                PageUtils.jumpAuctionBond(activity, d.id ?: return@setOnClickListener)
            } else {
                ARouter.getInstance().build("/PAGE/auction/agreement").navigation(activity, LoginNavigationCallbackImpl())
            }
        }
        show()
    }

    private fun show() {
        val d = detail ?: return
        findViewById<TextView>(R.id.auction_detail_name).text = d.name
        findViewById<TextView>(R.id.auction_detail_price).text = getString(R.string.price_unit) + d.nowPrice.toString().removeZero()
        findViewById<TextView>(R.id.auction_detail_end).text = d.endTime
        findViewById<TextView>(R.id.auction_detail_bond).text = getString(R.string.bond_money, d.bondPrice.toString().removeZero())
        // The button label follows the same isBond test as the click handler.
        findViewById<TextView>(R.id.auction_detail_bond_btn).text = getString(if (d.isBond == 1) R.string.auction_bond_detail else R.string.pay_bond)
        GlideArms.with(activity).load(d.coverPic).into(findViewById<ImageView>(R.id.auction_detail_pic))
        val records = findViewById<LinearLayout>(R.id.auction_detail_records)
        // Clearing first stops a redraw after a refresh from doubling the bid rows.
        records.removeAllViews()
        // A null bid list leaves the section empty.
        d.recordList?.forEach {
            records.addView(TextView(activity).apply {
                text = "${it.nickName}  ${getString(R.string.price_unit)}${it.price.toString().removeZero()}  ${it.createTime}"
            })
        }
    }

    /** The agreement was accepted: the bond is paid in the pay sheet. */
    @Subscriber(tag = "auctionbondpay")
    fun onAgreed(event: String) {
        // An auction with no id opens no sheet; a missing bond price is passed as 0.0.
        val d = detail ?: return
        // This page is stopped behind the agreement when the event comes.
        supportFragmentManager.beginTransaction()
            .add(AuctionBondPayDialog.newInstance(d.id ?: return, d.bondPrice ?: 0.0), AuctionBondPayDialog::class.simpleName)
            .commitAllowingStateLoss()
    }

    /** A bond was paid: the auction is fetched again. */
    @Subscriber(tag = "refresh_auction")
    fun onRefresh(auctionId: String) {
        // Events for other auctions are ignored, so only the auction with the matching id is
        // fetched again.
        if (auctionId != detail?.id) return
        // Fetches the auction on the io scheduler and delivers it on the main thread;
        // doOnSubscribe stores the subscription so that onDestroy can cancel it.
        repositoryManager.obtainRetrofitService(ProductService::class.java)
            .auctionDetail(auctionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : ErrorHandleSubscriber<AuctionDetail>(errorHandler) {
                override fun onNext(result: AuctionDetail) {
                    // The new detail replaces the old one, so show redraws the price, the bids and
                    // the bond button, and later taps see the updated bond state.
                    detail = result
                    show()
                }
            })
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy, so a late response cannot reach the views of a destroyed
        // screen.
        disposables.clear()
        super.onDestroy()
    }
}
