/*
 * Renders expressResult once, in initData, into the layout from initView: first the courier and
 * number line, then an OrderExpressAdapter over the step list.
 */
package com.dralania.mokeng.module.buy

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.OrderDetail
import com.dralania.mokeng.module.buy.adapter.OrderExpressAdapter
import com.jess.arms.mvp.IPresenter

/**
 * 物流详情: the tracking steps of an order's parcel (KEY_OBJECT, the detail's express result),
 * newest first, under the courier and tracking number.
 */
class OrderExpressActivity : MySupportActivity<IPresenter>() {

    @JvmField
    var expressResult: OrderDetail.ExpressResultBean? = null

    lateinit var headerTitle: TextView
    lateinit var recyclerView: RecyclerView

    override fun initView(savedInstanceState: Bundle?) = R.layout.buy_activity_order_express

    override fun initData(savedInstanceState: Bundle?) {
        // A null expressResult falls back to an empty ExpressResultBean, so the screen still
        // opens, with that bean's default values.
        val result = expressResult ?: OrderDetail.ExpressResultBean()
        headerTitle.text = getString(R.string.express_info)
        // Null parts are dropped before joining with two spaces: com "A" with nu null gives "A",
        // and with both null the line is empty.
        findViewById<TextView>(R.id.order_express_number).text = listOfNotNull(result.com, result.nu).joinToString("  ")
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = OrderExpressAdapter(result.data)
    }

    fun back() {
        finish()
    }
}
