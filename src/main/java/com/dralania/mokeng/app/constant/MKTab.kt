/*
 * Defines the tag badges for products. Each entry pairs a drawable background with a label and a
 * text color.
 */
package com.dralania.mokeng.app.constant

import android.graphics.Color
import com.dralania.mokeng.R

/**
 * The default text color is white; an entry overrides it by passing a third argument. res is a
 * var, and each enum entry exists only once, so assigning res changes that badge everywhere.
 */
enum class MKTab(
    var res : Int,
    val label : String,
    val textColor:Int = Color.parseColor("#FFFFFF")
) {
    /**
     * Only BLINDBOX, VIP, SECONDHAND and SOLDOUT pass their own text color.
     */
    RESERVE(R.drawable.shape_c_1bc088_2, "预留"),
    AUTH(R.drawable.shape_c_0d84fe_2, "认证"),
    PRESELL(R.drawable.shape_c_dd1a1a_2, "预售"),
    TRANSFER(R.drawable.shape_c_dd1a1a_2, "官转"),
    SPOT(R.drawable.shape_c_000000_2, "现货"),
    AUCTION(R.drawable.shape_c_000000_2, "拍卖"),
    BLINDBOX(R.drawable.shape_c_f3c974_2, "抽", Color.parseColor("#000000")),
    VIP(R.drawable.shape_c_f1cc8a_2, "黑卡", Color.parseColor("#000000")),
    BOUNTY(R.drawable.shape_c_000000_2, "一番赏"),
    SECONDHAND(R.drawable.shape_c_eeeeee_2, "二手", Color.parseColor("#333333")),
    /**
     * DEPOSIT has the same drawable and label as SPOT, so they look identical on screen and differ
     * only as enum entries.
     */
    DEPOSIT(R.drawable.shape_c_000000_2, "现货"),
    SOLDOUT(R.drawable.shape_c_f2f2f2_4, "无货", Color.parseColor("#979797")),
    BUYDEMANDTRANS(R.drawable.shape_c_dd1a1a_2, "求购官转"),
    BUYDEMANDSPOT(R.drawable.shape_c_000000_2, "求购现货"),
    MOLI(R.drawable.shape_c_0d84fe_2, "模坑赏")
    ;

}
