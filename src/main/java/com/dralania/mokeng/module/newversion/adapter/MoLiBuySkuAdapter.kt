/*
 * Renders each LuckBuyInfo as a price button. convert builds a label from the unit value
 * multiplied by count, adds an optional second amount after a single space, and styles everything
 * after that space. The button colour then depends on the shared allCount field, so rows whose
 * count exceeds it appear grey.
 */
package com.dralania.mokeng.module.newversion.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.LuckBuyInfo
import com.dralania.mokeng.app.removeZero
import java.math.BigDecimal

class MoLiBuySkuAdapter(data: List<LuckBuyInfo>) : BaseQuickAdapter<LuckBuyInfo, BaseViewHolder>(R.layout.moli_buy_item, data) {

    /**
     * Set by the caller. While it is 0, every row is grey, and a change only shows on rows bound
     * afterwards.
     */
    var allCount = 0

    override fun convert(helper: BaseViewHolder, item: LuckBuyInfo) {
        // isAll is tested first, so an all-in option gets the all-in suffix whatever its count;
        // counts other than 10, 5 and 1 produce an empty label and no styling.
        val moc = when {
            item.isAll -> {
                // With a releasePrice, the label becomes "¥value×count suffix", then a newline, a
                // space and "¥releasePrice×count". For example, count 10 and releasePrice 12 give
                // a second amount of 12.0 × 10 = 120.0 before removeZero.
                if (item.releasePrice != null) {
                    (item.value * BigDecimal(item.count.toString())).toString().removeZero().let { moc->
                        (("¥${moc}全收\n".plus(" ")).plus("¥")).plus((item.releasePrice!!.toDouble().toString().toBigDecimal() * BigDecimal(item.count.toString())).toString().removeZero())
                    }
                } else {
                    "¥${(item.value * BigDecimal(item.count.toString())).toString().removeZero()}全收"
                }
            }
            item.count==10 ->{
                if (item.releasePrice != null) {
                    (item.value * BigDecimal(item.count.toString())).toString().removeZero().let { moc->
                        (("¥${moc}抽十次\n".plus(" ")).plus("¥")).plus((item.releasePrice!!.toDouble().toString().toBigDecimal() * BigDecimal(item.count.toString())).toString().removeZero())
                    }
                } else {
                    "¥${(item.value * BigDecimal(item.count.toString())).toString().removeZero()}抽十次"
                }
            }
            item.count==5 ->{
                if (item.releasePrice != null) {
                    (item.value * BigDecimal(item.count.toString())).toString().removeZero().let { moc->
                        (("¥${moc}抽五次\n".plus(" ")).plus("¥")).plus((item.releasePrice!!.toDouble().toString().toBigDecimal() * BigDecimal(item.count.toString())).toString().removeZero())
                    }
                } else {
                    "¥${(item.value * BigDecimal(item.count.toString())).toString().removeZero()}抽五次"
                }
            }
            // A single draw can also show a coupon: the coupon amount comes first and the plain
            // value becomes the second, struck-through amount. releasePrice takes precedence over
            // the coupon.
            item.count == 1 -> {
                if (item.releasePrice != null) {
                    (item.value * BigDecimal(item.count.toString())).toString().removeZero().let { moc->
                        (("¥${moc}抽一次\n".plus(" ")).plus("¥")).plus((item.releasePrice!!.toDouble().toString().toBigDecimal() * BigDecimal(item.count.toString())).toString().removeZero())
                    }
                } else if (item.coupon != null) {
                    ("¥${item.coupon!!.amount.removeZero()}抽一次\n".plus(" ")).plus("¥${item.value.toString().removeZero()}")
                } else {
                    "¥${item.value.toString().removeZero()}抽一次"
                }
            }
            else -> {
                ""
            }
        }
        // The space written after the newline is the marker. Only labels with a second amount
        // contain it, as the suffix text adds no spaces.
        val span = SpannableString(moc)
        if (span.indexOf(" ") != -1) {
            // Each span runs from just after the first space to the end, so the whole second
            // amount, including its ¥, is struck through, drawn at 70% size and in translucent
            // white.
            span.setSpan(StrikethroughSpan(), span.indexOf(" ") + 1, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            span.setSpan(RelativeSizeSpan(0.7f), span.indexOf(" ") + 1, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            span.setSpan(ForegroundColorSpan(Color.parseColor("#66FFFFFF")), span.indexOf(" ") + 1, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        helper.apply {
            setText(R.id.moli_buy_icon_money, span).setBackgroundRes(R.id.moli_buy_root,
                when {
                    // This check comes first, so with allCount 5 a count-10 or all-in row is still
                    // grey rather than blue.
                    item.count > allCount || allCount == 0 -> {
                        R.drawable.button_grey_12
                    }
                    // Rows that are neither grey nor blue, such as counts 1 and 5 within allCount,
                    // are orange.
                    item.count == 10 || item.isAll -> R.drawable.button_blue_12
                    else -> {
                        R.drawable.button_orange_12
                    }
                })
        }
    }
}
