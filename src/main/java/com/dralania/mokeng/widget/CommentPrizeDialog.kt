/*
 * Activity that shows one coupon prize taken from the route extras, and sends the user home when
 * its close image is tapped. ARouter injection must fill item before any view is bound. The amount
 * text depends on the coupon type. The close handler navigates home, finishes, and posts a
 * showDynamic event 800 ms later.
 */
package com.dralania.mokeng.widget

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.CouponInfo
import com.dralania.mokeng.app.utils.CommonUtils
import org.simple.eventbus.EventBus
import java.util.Locale

class CommentPrizeDialog : AppCompatActivity() {

    @Autowired(name = "KEY_OBJECT")
    lateinit var item: CouponInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).statusBarDarkFont(true).fitsLayoutOverlapEnable(true).statusBarView(R.id.custom_toolbar).navigationBarDarkIcon(true).navigationBarColor(R.color.common_window_background_color).init()
        // This must run before item is read below, because item is lateinit and reading it before
        // injection throws.
        ARouter.getInstance().inject(this)
        // Portrait is requested on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)

        setContentView(R.layout.widget_dialog_comment_prize)

        // Type 2 shows the discount followed by its unit character. Every other type formats the
        // amount to two decimals and passes it through CommonUtils.changTVsize. Any text that
        // contains the unit character then has that last character drawn at half size.
        val amount = when (item.type) {
            2 ->
                "${item.discount}折"//设置折扣
            else -> {
                CommonUtils.changTVsize(String.format(Locale.getDefault(), "%.2f", item.amount))//获取优惠券的面值
            }
        }
        val spanAmount = SpannableString(amount)
        if (spanAmount.contains("折"))
            spanAmount.setSpan(RelativeSizeSpan(0.5f), spanAmount.length - 1, spanAmount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<FontTextView>(R.id.coupon_amount).text = spanAmount

        //设置优惠券的名称
        findViewById<TextView>(R.id.coupon_type).text = item.couponName
        //设置优惠券有效时间
        findViewById<TextView>(R.id.coupon_time).text = "·${getString(R.string.effective_date_to)} ${item.endTimeStr}"
        //设置优惠券门槛
        findViewById<TextView>(R.id.coupon_threshold_amount).text = item.intro
        //折扣券不显示金额单位
        findViewById<FontTextView>(R.id.coupon_amount_unit).visibility = if (item.type == 2) View.GONE else View.VISIBLE
        //立即使用
        findViewById<ImageView>(R.id.comment_prize_close).setOnClickListener {
            ARouter.getInstance().build("/PAGE/base/home").navigation()
            // The handler is not tied to this activity, so the event still fires after the
            // finish() call below.
            Handler().postDelayed({ EventBus.getDefault().post("", "showDynamic") }, 800)
            finish()
        }
    }
}
