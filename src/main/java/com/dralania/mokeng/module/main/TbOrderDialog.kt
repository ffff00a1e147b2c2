/*
 * Shows one order's name, SKU properties and cover image in a tappable activity. ARouter injection
 * fills orderDetail before any view reads it. The button opens the buy home route through a login
 * navigation callback and then closes this screen; tapping the root layout closes it.
 */
package com.dralania.mokeng.module.main

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.OrderDetail
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.widget.FontTextView

class TbOrderDialog : AppCompatActivity() {

    lateinit var orderDetail: OrderDetail

    override fun onCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsLayoutOverlapEnable(true)
                .statusBarView(R.id.top_view)
                .navigationBarDarkIcon(true)
                .navigationBarColor(R.color.common_window_background_color)
                .init()
        // Must run before the view binding below, because orderDetail is lateinit and would throw
        // if read unset.
        ARouter.getInstance().inject(this)

        // Portrait is forced on every API level except Android O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.taobao_order_dialog)
        findViewById<FontTextView>(R.id.proto_reserve_dialog_name).text = orderDetail.getpName()
        findViewById<TextView>(R.id.proto_reserve_dialog_sku).text = orderDetail.skuProperties
        GlideArms.with(this).load(orderDetail.coverPic).into(findViewById<ImageView>(R.id.proto_reserve_dialog_image))
        findViewById<TextView>(R.id.proto_reserve_dialog_button).setOnClickListener {
            ARouter.getInstance().build("/PAGE/buy/home")
                    .withInt("KEY_TYPE", -1).navigation(this, LoginNavigationCallbackImpl())
            // Finishes right after starting navigation, so this screen does not stay behind the
            // opened page.
            finish()
        }
        findViewById<LinearLayout>(R.id.root).setOnClickListener {
            finish()
        }
    }
}
