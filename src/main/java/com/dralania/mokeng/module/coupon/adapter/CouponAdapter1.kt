/*
 * Binds CouponInfo rows in mine_coupon_item1 much like CouponAdapter, with the same discount and
 * amount text and the same half-size 折. It also dims coupons that cannot be used, and shows a
 * selection box in coupon_use instead of registering a clickable button. The box image follows
 * each item's isSelected value every time the row is bound.
 */
package com.dralania.mokeng.module.coupon.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.CouponInfo
import com.dralania.mokeng.app.utils.CommonUtils

import java.util.Locale

class CouponAdapter1(data: MutableList<CouponInfo>) : BaseQuickAdapter<CouponInfo, BaseViewHolder>(R.layout.mine_coupon_item1, data) {

    override fun convert(helper: BaseViewHolder, item: CouponInfo) {
        val amount = if (item.type == 2) {
            String.format(Locale.getDefault(), "%s折", item.discount.toString())
        } else {
            CommonUtils.changTVsize(String.format(Locale.getDefault(), "%.2f", item.amount))
        }

        val spannableString = SpannableString(amount)

        // Shrink the trailing discount suffix
        if (amount.contains("折"))
            spannableString.setSpan(RelativeSizeSpan(0.5f), amount.length - 1, amount.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // Any canUse value other than 1 draws the whole row at 60% opacity, for example 0 or 2; as
        // in CouponAdapter, setGone's flag means visible.
        helper.setText(R.id.coupon_amount, spannableString)
                .setText(R.id.coupon_title, item.couponName)
                .setText(R.id.coupon_date, "·" + mContext.getString(R.string.effective_date_to
                ) + " " + item.endTimeStr)
                .setText(R.id.coupon_info, item.intro)
                .setAlpha(R.id.coupon_root, if (item.canUse == 1) 1.0f else 0.6f)
                .setGone(R.id.coupon_info, !TextUtils.isEmpty(item.intro))
                .setGone(R.id.coupon_type, item.type != 2)

        // The box is reloaded on every bind from isSelected, so changing a coupon's isSelected and
        // rebinding its row is what updates the image; no child click is registered for coupon_use
        // here.
        GlideArms.with(mContext)
                .load(if (item.isSelected) R.mipmap.ic_select_box_sel_yhq else R.mipmap.ic_select_box_nor_yhq)
                .into(helper.getView<ImageView>(R.id.coupon_use))

    }
}
