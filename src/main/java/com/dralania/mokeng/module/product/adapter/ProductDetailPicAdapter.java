/*
 * Shows a product's detail pictures as a list: each row holds one image view filled from the Image
 * entity's URL through Glide, using the mall_product_item_pic layout.
 */
package com.dralania.mokeng.module.product.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jess.arms.http.imageloader.glide.GlideArms;
import com.dralania.mokeng.R;
import com.dralania.mokeng.app.data.entity.Image;

import java.util.List;

public class ProductDetailPicAdapter extends BaseQuickAdapter<Image, BaseViewHolder> {

    public ProductDetailPicAdapter(@Nullable List<Image> data) {
        super(R.layout.mall_product_item_pic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Image item) {
        // Glide is given the row's view again on every bind, so a recycled row receives the new
        // item's picture.
        GlideArms.with(mContext).load(item.getUrl()).into((ImageView) helper.getView(R.id.product_detail_item_pic));
    }
}
