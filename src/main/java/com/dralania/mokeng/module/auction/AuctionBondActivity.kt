/*
 * Shows an auction bond's details from the lateinit AuctionBond field, using the same layout and
 * view ids as AuctionBond2Activity but deciding the presentation from two fields instead of one.
 * orderState picks the title and, when it is 2, turns the circle and step-two colours red and
 * shows a deduction. Otherwise a state of 3 means the bond has been returned, and any other state
 * means the return is still in progress. The numeric payType is turned into a payment-method
 * label, and auctionBond must be assigned before initData runs.
 */
package com.dralania.mokeng.module.auction

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView


import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.newversion.AuctionBond
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.widget.FontTextView

class AuctionBondActivity : MySupportActivity<IPresenter>() {

    lateinit var auctionBond: AuctionBond

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.auction_activity_bond
    }


    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.header_title).text = getString(R.string.auction_bond_detail)
        findViewById<LinearLayout>(R.id.header_left).setOnClickListener { finish() }
        // Any orderState other than 1 or 2, including 0 or a negative value, falls through to the
        // your_bid_out title.
        findViewById<TextView>(R.id.auction_bond_title).text = when (auctionBond.orderState) {
            1 -> getString(R.string.paid)//已支付
            2 -> getString(R.string.auction_order_over_time)//已超时
            else -> getString(R.string.your_bid_out)//已出局
        }

        // All three colour choices test only orderState == 2 and never consult state, so a
        // returned bond and an in-progress one are both green.
        findViewById<View>(R.id.circle2).setBackgroundResource(if (auctionBond.orderState == 2) R.drawable.shape_circle_dd1a1a else R.drawable.shape_circle_1bc088)
        findViewById<TextView>(R.id.auction_bond_title_tips).setTextColor(resources.getColor(if (auctionBond.orderState == 2) R.color.custom_red else R.color.custom_green))
        findViewById<FontTextView>(R.id.auction_bond_step_two).setTextColor(resources.getColor(if (auctionBond.orderState == 2) R.color.custom_red else R.color.custom_green))
        findViewById<TextView>(R.id.auction_bond_name).text = auctionBond.pName
        // totalMoney is passed directly as the bond_money format argument and is reused for both
        // steps; auction_bond_tips visibility is never set here, so it stays as the layout
        // declares it.
        findViewById<TextView>(R.id.auction_bond_total).text = getString(R.string.bond_money, auctionBond.totalMoney)
        findViewById<FontTextView>(R.id.auction_bond_step_one).text = getString(R.string.payment_success) + "  " + getString(R.string.price_unit) + auctionBond.totalMoney
        // The date is parsed with seconds and shown as yyyy.MM.dd HH:mm; payType 5 maps to
        // balance, 1 to wexin, and every other value, including unknown ones, to zhifubao.
        findViewById<TextView>(R.id.auction_bond_step_one_tips).text = "${TimeUtils.date2String(TimeUtils.string2Date(auctionBond.payBondTime, "yyyy-MM-dd HH:mm:ss"), "yyyy.MM.dd HH:mm")}\n${
        when (auctionBond.payType) {
            5 -> getString(R.string.balance)
            1 -> getString(R.string.wexin)
            else -> getString(R.string.zhifubao)
        }
        }${getString(R.string.pay1)}"
        GlideArms.with(activity).load(auctionBond.coverPic).into(findViewById<ImageView>(R.id.auction_bond_pic))
        // For a deduction, the step-two time is read from returnBondTime and no pay type line
        // follows it.
        if (auctionBond.orderState == 2) {
            findViewById<TextView>(R.id.auction_bond_title_tips).text = getString(R.string.auction_bond_deduction)
            findViewById<FontTextView>(R.id.auction_bond_step_two).text = getString(R.string.auction_bond_deduction) + "  " + getString(R.string.price_unit) + auctionBond.totalMoney
            findViewById<TextView>(R.id.auction_bond_step_two_tips).text = TimeUtils.date2String(TimeUtils.string2Date(auctionBond.returnBondTime, "yyyy-MM-dd HH:mm:ss"), "yyyy.MM.dd HH:mm").toString()
        } else {
            // state is checked only when orderState is not 2: state 3 gives the returned view with
            // time and pay method, and any other value gives the pending view with a fixed text.
            if (auctionBond.state == 3) {
                findViewById<TextView>(R.id.auction_bond_title_tips).text = getString(R.string.bond_return_success)
                findViewById<FontTextView>(R.id.auction_bond_step_two).text = getString(R.string.return_success) + "  " + getString(R.string.price_unit) + auctionBond.totalMoney
                findViewById<TextView>(R.id.auction_bond_step_two_tips).text = "${TimeUtils.date2String(TimeUtils.string2Date(auctionBond.returnBondTime, "yyyy-MM-dd HH:mm:ss"), "yyyy.MM.dd HH:mm")}\n${getString(R.string.returned)}${
                when (auctionBond.payType) {
                    5 -> getString(R.string.balance)
                    1 -> getString(R.string.wexin)
                    else -> getString(R.string.zhifubao)
                }
                }"
            } else {
                findViewById<TextView>(R.id.auction_bond_title_tips).text = getString(R.string.bond_return_in_progress)
                findViewById<FontTextView>(R.id.auction_bond_step_two).text = getString(R.string.return_in_progress) + "  " + getString(R.string.price_unit) + auctionBond.totalMoney
                findViewById<TextView>(R.id.auction_bond_step_two_tips).text = getString(R.string.return_will_complete_with_12_day)
            }
        }
    }
}
