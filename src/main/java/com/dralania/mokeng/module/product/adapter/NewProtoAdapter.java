/*
 * Binds the new-arrival list: each row shows a product with one fixed tag in front of its name,
 * its studio name, a formatted price, and two images. Images for the product and for the studio
 * are loaded by Glide into the row's image views.
 */
package com.dralania.mokeng.module.product.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jess.arms.http.imageloader.glide.GlideArms;
import com.dralania.mokeng.R;
import com.dralania.mokeng.app.data.entity.NewProtoInfo;
import com.dralania.mokeng.widget.TagTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewProtoAdapter extends BaseQuickAdapter<NewProtoInfo, BaseViewHolder> {

    public NewProtoAdapter(@Nullable List<NewProtoInfo> data) {
        super(R.layout.mall_newproto_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewProtoInfo item) {
        // A fresh one-element tag list is built for every bound row, so tags from a recycled row
        // never carry over to the next item.
        TagTextView tagTextView = helper.getView(R.id.product_name);
        List<String> tags = new ArrayList<>();
        tags.add("新货");
        tagTextView.setContentAndTag(item.getName(), tags);
        // The price is formatted with the device's default locale, so 12.5 becomes "¥12.50" in
        // most locales but "¥12,50" where a comma is the decimal separator.
        helper.setText(R.id.studio_name, item.getUserName())
                .setText(R.id.studio_price, String.format(Locale.getDefault(), "¥%.2f", item.getPrice()));
        // mContext is supplied by BaseQuickAdapter; each bind starts a new Glide load into the
        // recycled view.
        GlideArms.with(mContext).load(item.getAvatar()).into((ImageView) helper.getView(R.id.product_avatar));
        GlideArms.with(mContext).load(item.getUserAvatar()).into((ImageView) helper.getView(R.id.studio_avatar));
    }

}
