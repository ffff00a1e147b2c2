/*
 * Shows a product share dialog built from a ProductShare passed in by the caller: price rows,
 * name, SKU text, picture and a payment-state stamp. ARouter fills productShare before initData
 * reads it. initData then binds each view once and wires two buttons. One button only closes the
 * dialog; the other forwards the same object to the share page and closes.
 */
package com.dralania.mokeng.module.product

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.newversion.ProductShare
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.widget.FontTextView

/**
 * 描述 分享弹窗
 */
class ProductShareDialogActivity : MySupportActivity<IPresenter>() {

    /**
     * ARouter injection fills this from the extra named KEY_OBJECT. The share button forwards this
     * same object under the same key, so both screens rely on that name.
     */
    @Autowired(name = "KEY_OBJECT")
    lateinit var productShare: ProductShare

    override fun initView(savedInstanceState: Bundle?) = R.layout.product_share_dialog_activity

    override fun initOrientation() {
    }

    /**
     * productShare is injected from the caller's KEY_OBJECT extra before initData. Without that
     * extra the dialog closes at once instead of throwing on first access.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (!::productShare.isInitialized) {
            finish()
            return
        }
        // This button only closes the dialog; no result is set for the caller.
        findViewById<TextView>(R.id.product_share_bottom_sure).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.product_share_bottom_share).setOnClickListener {
            // The dialog finishes right after navigation is started, so it does not stay beneath
            // the share page.
            ARouter.getInstance().build("/PAGE/product/share")
                .withObject("KEY_OBJECT", productShare)
                .navigation(activity, LoginNavigationCallbackImpl())
            finish()
        }
        findViewById<FontTextView>(R.id.product_share_price).text =
            productShare.price.toString().removeZero()
        // Each price row is hidden when its value is null or 0.0; for example, reserveAheadPrice
        // 0.0 gives GONE. The text is still built for hidden rows: label, unit, then the value
        // passed through removeZero.
        findViewById<FontTextView>(R.id.ahead).visibility =
            if (productShare.reserveAheadPrice == null || productShare.reserveAheadPrice == 0.0) View.GONE else View.VISIBLE
        findViewById<FontTextView>(R.id.ahead).text =
            getString(R.string.ahead) + getString(R.string.price_unit) +
                productShare.reserveAheadPrice.toString().removeZero()
        findViewById<FontTextView>(R.id.ding).visibility =
            if (productShare.reservePrice == null || productShare.reservePrice == 0.0) View.GONE else View.VISIBLE
        findViewById<FontTextView>(R.id.ding).text =
            getString(R.string.deposit) + getString(R.string.price_unit) +
                productShare.reservePrice.toString().removeZero()
        // Unlike the two rows above, this row only checks for 0.0.
        findViewById<FontTextView>(R.id.wei).visibility =
            if (productShare.totalPrice == 0.0) View.GONE else View.VISIBLE
        findViewById<FontTextView>(R.id.wei).text =
            getString(R.string.full_amount) + getString(R.string.price_unit) +
                productShare.totalPrice.toString().removeZero()
        findViewById<FontTextView>(R.id.product_share_name).text = productShare.name
        findViewById<TextView>(R.id.product_share_sku).text = productShare.skuProperties

        // The picture is loaded at an override size of 200dp, center-cropped first and then given
        // 8dp rounded corners, so the rounding applies to the cropped image.
        GlideArms.with(activity)
            .load(productShare.pic)
            .apply(
                RequestOptions().override(dp2px(200)).transform(
                    CenterCrop(),
                    RoundedCorners(dp2px(8))
                )
            )
            .into(findViewById<ImageView>(R.id.product_share_pic))
        //支付状态
        GlideArms.with(activity).load(if (productShare.showPayAll) R.mipmap.ic_stamp_deal else R.mipmap.ic_stamp_reservation).centerCrop().into(findViewById<ImageView>(R.id.product_share_pay_type))
    }
}
