/*
 * Shows the details of one auction bond held in the lateinit AuctionBond2 field. initView supplies
 * the layout id, then initData fills in the header, product name, cover picture and the first
 * (payment) step from fields shared by every state. The value of state then picks one of five
 * fixed presentations for the title, the tip text and its colour, the second-step circle and text,
 * and whether the auction_bond_tips block shows. Green resources go with returned or pending
 * refunds and red with a deduction. auctionBond must be assigned before initData runs, and any
 * state outside 2 to 6 closes the page after a toast.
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
import com.dralania.mokeng.app.data.entity.newversion.AuctionBond2
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.widget.FontTextView

class AuctionBond2Activity : MySupportActivity<IPresenter>() {
    /**
     * Read without any null check throughout initData; if it is still unassigned when initData
     * runs, Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var auctionBond: AuctionBond2

    /**
     * Returns the same layout as AuctionBondActivity, so both screens work with identical view
     * ids.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.auction_activity_bond
    }
    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.header_title).text = getString(R.string.auction_bond_detail)
        findViewById<LinearLayout>(R.id.header_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.auction_bond_name).text = auctionBond.pName
        // bond_money is a format resource whose single argument is bondPrice turned into text.
        findViewById<TextView>(R.id.auction_bond_total).text = getString(R.string.bond_money, auctionBond.bondPrice.toString())
        GlideArms.with(activity).load(auctionBond.coverPic).into(findViewById<ImageView>(R.id.auction_bond_pic))
        // Step one is the payment_success label, two spaces, then price_unit joined directly to
        // the amount, so a bondPrice of 100 shows the unit immediately followed by 100 with no
        // gap.
        findViewById<FontTextView>(R.id.auction_bond_step_one).text = getString(R.string.payment_success) + "  " + getString(R.string.price_unit) + auctionBond.bondPrice
        // payBondTime is parsed with the pattern yyyy-MM-dd HH:mm:ss and printed again as
        // yyyy.MM.dd HH:mm, so the seconds are dropped and the dashes become dots; the second line
        // joins the stored pay type text with the pay1 suffix.
        findViewById<TextView>(R.id.auction_bond_step_one_tips).text = TimeUtils.date2String(TimeUtils.string2Date(auctionBond.payBondTime, "yyyy-MM-dd HH:mm:ss"), "yyyy.MM.dd HH:mm") + "\n" + auctionBond.bondPayType + getString(R.string.pay1)
        // Each handled state writes the same eight view properties and nothing sets a default
        // beforehand, so a new state must set all of them or it shows whatever the layout
        // declares.
        when (auctionBond.state) {
            // State 2 has the buyer_overdue_payment title with a returned bond; step two shows
            // returnBondTime and the pay type the refund went back to, and the extra tips block is
            // shown.
            2 -> {
                findViewById<TextView>(R.id.auction_bond_title).text = getString(R.string.buyer_overdue_payment)
                findViewById<TextView>(R.id.auction_bond_title_tips).text = getString(R.string.bond_return_success)
                findViewById<TextView>(R.id.auction_bond_title_tips).setTextColor(resources.getColor(R.color.custom_green))
                findViewById<View>(R.id.circle2).setBackgroundResource(R.drawable.shape_circle_1bc088)
                findViewById<FontTextView>(R.id.auction_bond_step_two).text = getString(R.string.return_success) + "  " + getString(R.string.price_unit) + auctionBond.bondPrice
                findViewById<FontTextView>(R.id.auction_bond_step_two).setTextColor(resources.getColor(R.color.custom_green))
                findViewById<TextView>(R.id.auction_bond_step_two_tips).text = TimeUtils.date2String(TimeUtils.string2Date(auctionBond.returnBondTime, "yyyy-MM-dd HH:mm:ss"), "yyyy.MM.dd HH:mm") + "\n" + getString(R.string.returned) + auctionBond.bondPayType
                findViewById<LinearLayout>(R.id.auction_bond_tips).visibility = View.VISIBLE
            }
            // State 3 is the only red branch: the bond is deducted, step two shows bondDeduTime
            // alone with no pay type line, and the tips block is hidden.
            3 -> {
                findViewById<TextView>(R.id.auction_bond_title).text = getString(R.string.order_overdue_deliver)
                findViewById<TextView>(R.id.auction_bond_title_tips).text = getString(R.string.auction_bond_deduction)
                findViewById<TextView>(R.id.auction_bond_title_tips).setTextColor(resources.getColor(R.color.custom_red))
                findViewById<View>(R.id.circle2).setBackgroundResource(R.drawable.shape_circle_dd1a1a)
                findViewById<FontTextView>(R.id.auction_bond_step_two).text = getString(R.string.auction_bond_deduction) + "  " + getString(R.string.price_unit) + auctionBond.bondPrice
                findViewById<FontTextView>(R.id.auction_bond_step_two).setTextColor(resources.getColor(R.color.custom_red))
                findViewById<TextView>(R.id.auction_bond_step_two_tips).text = TimeUtils.date2String(TimeUtils.string2Date(auctionBond.bondDeduTime, "yyyy-MM-dd HH:mm:ss"), "yyyy.MM.dd HH:mm").toString()
                findViewById<LinearLayout>(R.id.auction_bond_tips).visibility = View.GONE
            }
            // State 4 has no completion time yet, so step two shows a fixed waiting text instead
            // of a parsed date, and the tips block is hidden.
            4 -> {
                findViewById<TextView>(R.id.auction_bond_title).text = getString(R.string.waiting_confirmation_from_buyer)
                findViewById<TextView>(R.id.auction_bond_title_tips).text = getString(R.string.return_bind_after_confirmation_from_buyer)
                findViewById<TextView>(R.id.auction_bond_title_tips).setTextColor(resources.getColor(R.color.custom_green))
                findViewById<View>(R.id.circle2).setBackgroundResource(R.drawable.shape_circle_1bc088)
                findViewById<FontTextView>(R.id.auction_bond_step_two).text = getString(R.string.wait_return) + "  " + getString(R.string.price_unit) + auctionBond.bondPrice
                findViewById<FontTextView>(R.id.auction_bond_step_two).setTextColor(resources.getColor(R.color.custom_green))
                findViewById<TextView>(R.id.auction_bond_step_two_tips).text = getString(R.string.return_will_complete_with_12_day)
                findViewById<LinearLayout>(R.id.auction_bond_tips).visibility = View.GONE
            }
            // States 5 and 6 differ from state 2 only in their title string; all three show the
            // refund time from returnBondTime and keep the tips block visible.
            5 -> {
                findViewById<TextView>(R.id.auction_bond_title).text = getString(R.string.product_been_sold)
                findViewById<TextView>(R.id.auction_bond_title_tips).text = getString(R.string.bond_return_success)
                findViewById<TextView>(R.id.auction_bond_title_tips).setTextColor(resources.getColor(R.color.custom_green))
                findViewById<View>(R.id.circle2).setBackgroundResource(R.drawable.shape_circle_1bc088)
                findViewById<FontTextView>(R.id.auction_bond_step_two).text = getString(R.string.return_success) + "  " + getString(R.string.price_unit) + auctionBond.bondPrice
                findViewById<FontTextView>(R.id.auction_bond_step_two).setTextColor(resources.getColor(R.color.custom_green))
                findViewById<TextView>(R.id.auction_bond_step_two_tips).text = TimeUtils.date2String(TimeUtils.string2Date(auctionBond.returnBondTime, "yyyy-MM-dd HH:mm:ss"), "yyyy.MM.dd HH:mm") + "\n" + getString(R.string.returned) + auctionBond.bondPayType
                findViewById<LinearLayout>(R.id.auction_bond_tips).visibility = View.VISIBLE
            }
            // Same presentation as state 5 apart from the product_been_passed_the_auction title.
            6 -> {
                findViewById<TextView>(R.id.auction_bond_title).text = getString(R.string.product_been_passed_the_auction)
                findViewById<TextView>(R.id.auction_bond_title_tips).text = getString(R.string.bond_return_success)
                findViewById<TextView>(R.id.auction_bond_title_tips).setTextColor(resources.getColor(R.color.custom_green))
                findViewById<View>(R.id.circle2).setBackgroundResource(R.drawable.shape_circle_1bc088)
                findViewById<FontTextView>(R.id.auction_bond_step_two).text = getString(R.string.return_success) + "  " + getString(R.string.price_unit) + auctionBond.bondPrice
                findViewById<FontTextView>(R.id.auction_bond_step_two).setTextColor(resources.getColor(R.color.custom_green))
                findViewById<TextView>(R.id.auction_bond_step_two_tips).text = TimeUtils.date2String(TimeUtils.string2Date(auctionBond.returnBondTime, "yyyy-MM-dd HH:mm:ss"), "yyyy.MM.dd HH:mm") + "\n" + getString(R.string.returned) + auctionBond.bondPayType
                findViewById<LinearLayout>(R.id.auction_bond_tips).visibility = View.VISIBLE
            }
            else -> {
                //其他状态无法展示，提示后关闭页面
                showToast(R.string.incorrect_status)
                // finish is called from inside initData, so nothing more is filled in and the
                // screen closes right after being built.
                finish()
            }
        }


    }
}
