/*
 * Shows an agreement web page with two buttons: one closes the screen, and the other broadcasts
 * acceptance on EventBus before closing.
 */
package com.dralania.mokeng.module.auction

import android.os.Bundle
import android.widget.TextView
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import org.simple.eventbus.EventBus

class AuctionAgreementActivity : MySupportActivity<IPresenter>() {
    /**
     * Returns the layout resource id instead of inflating a view here.
     */
    override fun initView(savedInstanceState: Bundle?)  = R.layout.auction_agreement_activity

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<BridgeWebView>(R.id.auction_agreement_web).loadUrl("https://www.toyshop.example/agreement/auctionAgreement.html")
        findViewById<TextView>(R.id.auction_agreement_dis).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.auction_agreement_agr).setOnClickListener {
            // Only subscribers registered for the "auctionbondpay" tag receive this, and it is
            // posted before finish() so they are told of acceptance first.
            EventBus.getDefault().post("ss", "auctionbondpay")
            finish()
        }
    }

    /**
     * Left empty, so no orientation is set here.
     */
    override fun initOrientation() {

    }
}
