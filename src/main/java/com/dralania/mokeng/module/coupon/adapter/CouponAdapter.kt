/*
 * Binds each CouponInfo to a mine_coupon_item row. A type-2 coupon shows its discount followed by
 * 折, and any other type shows its amount to two decimals passed through CommonUtils.changTVsize;
 * title, expiry and an optional intro fill the rest.
 */
package com.dralania.mokeng.module.coupon.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.CouponInfo
import com.dralania.mokeng.app.utils.CommonUtils

import java.util.Locale

class CouponAdapter(data: MutableList<CouponInfo>) : BaseQuickAdapter<CouponInfo, BaseViewHolder>(R.layout.mine_coupon_item, data) {

    override fun convert(helper: BaseViewHolder, item: CouponInfo) {
        val amount = if (item.type == 2) {
            String.format(Locale.getDefault(), "%s折", item.discount.toString())
        } else {
            CommonUtils.changTVsize(String.format(Locale.getDefault(), "%.2f", item.amount))
        }

        val spannableString = SpannableString(amount)

        // Shrink the trailing discount suffix
        if (amount.contains("折"))
            // The span covers only the last character, so a discount of 8.5 gives "8.5折" with
            // index 3 to 4 shrunk and "8.5" kept at full size.
            spannableString.setSpan(RelativeSizeSpan(0.5f), amount.length - 1, amount.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // In this BaseViewHolder the setGone flag means visible, so the intro shows only when
        // non-empty and the type tag only for non-type-2 coupons; taps on coupon_use reach the
        // adapter's item-child click listener.
        helper.setText(R.id.coupon_amount, spannableString)
                .setText(R.id.coupon_title, item.couponName)
                .setText(R.id.coupon_date, "·" + mContext.getString(R.string.effective_date_to
                ) + " " + item.endTimeStr)
                .setText(R.id.coupon_info, item.intro)
                .setGone(R.id.coupon_info, !TextUtils.isEmpty(item.intro))
                .setGone(R.id.coupon_type, item.type != 2)
                .addOnClickListener(R.id.coupon_use)
    }
}
