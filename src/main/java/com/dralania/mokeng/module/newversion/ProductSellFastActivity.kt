/*
 * Shows a fast sale's product and order from the detail injected under KEY_OBJECT. The title bar's
 * right text submits the sale with the product and order ids. initData must find detail set,
 * otherwise the activity finishes at once. A successful submit shows a toast and closes the
 * screen.
 */
package com.dralania.mokeng.module.newversion

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.OrderReturn
import com.dralania.mokeng.app.data.entity.newversion.ProtoFastSellDetail
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.ProgressSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Selling one's own item to a buy demand (/PAGE/prssoduct/sell/fast): the demand and the order sold
 * to it from KEY_OBJECT; the title bar's right text submits the sale.
 */
@Route(path = "/PAGE/prssoduct/sell/fast")
class ProductSellFastActivity : MySupportActivity<IPresenter>() {

    /**
     * Set by ARouter's injection before initData; lateinit, so a missing or unparsed extra can be
     * detected below.
     */
    @Autowired(name = "KEY_OBJECT")
    lateinit var detail: ProtoFastSellDetail

    override fun initView(savedInstanceState: Bundle?) = R.layout.product_activity_sell_fast

    override fun initData(savedInstanceState: Bundle?) {
        // Without this check, the first read of detail would throw
        // UninitializedPropertyAccessException.
        if (!::detail.isInitialized) {
            finish()
            return
        }
        GlideArms.with(activity).load(detail.pic).into(findViewById<ImageView>(R.id.sell_fast_pic))
        findViewById<TextView>(R.id.sell_fast_name).text = detail.name
        findViewById<TextView>(R.id.sell_fast_sku).text = detail.skuProperties
        // The price unit string followed directly by the price, with no space between them.
        findViewById<TextView>(R.id.sell_fast_price).text = "${getString(R.string.price_unit)}${detail.price}"
        findViewById<TextView>(R.id.sell_fast_order).text = detail.orderName
        findViewById<TextView>(R.id.sell_fast_order_code).text = detail.orderCode
    }

    /**
     * Handles the title bar's left image and right text; clicks with any other id do nothing.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.titlebar_left_image -> finish()
            // Sends detail.pId and detail.orderId; failures go to ProgressSubscriber together with
            // the activity's error handler.
            R.id.titlebar_right_text -> repositoryManager.obtainRetrofitService(ProductService::class.java)
                    .productFastSellSubmit(detail.pId, detail.orderId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.getResult() }
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(object : ProgressSubscriber<OrderReturn>(activity, errorHandler) {
                        override fun onNext(orderReturn: OrderReturn) {
                            // The parent's onNext runs first, then the toast, then the activity
                            // closes.
                            super.onNext(orderReturn)
                            showToast(R.string.sold_success)
                            finish()
                        }
                    })
        }
    }
}
