/*
 * Binds each ProductInfo to the mall home product card layout: the price, a count of interested
 * users, the seller name, the product name prefixed by a single type tag, and the cover and seller
 * avatar images.
 */
package com.dralania.mokeng.module.mine.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jess.arms.http.imageloader.glide.GlideArms;
import com.dralania.mokeng.R;
import com.dralania.mokeng.app.data.entity.ProductInfo;
import com.dralania.mokeng.app.utils.StringUtils;
import com.dralania.mokeng.widget.TagTextView;

import java.util.ArrayList;
import java.util.List;

public class MineWantAdapter extends BaseQuickAdapter<ProductInfo,BaseViewHolder> {

    public MineWantAdapter(@Nullable List<ProductInfo> data) {
        super(R.layout.mall_home_item_product,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo item) {
        // The empty-string prefix turns the price into text whatever its numeric type.
        helper.setText(R.id.mall_home_product_item_price,"" + item.getPresentPrice())
                .setText(R.id.mall_home_product_item_count,item.getCollNum()+"人想要")
                .setText(R.id.mall_home_product_item_user_name,item.getUserName());

        TagTextView tagTextView = helper.getView(R.id.mall_home_product_item_name);
        // The tag list always holds exactly one entry, the label StringUtils derives from the
        // product type. The last argument to setContentAndTag is true only for type 3.
        List<String> tags = new ArrayList<>();
        tags.add(StringUtils.getProductType(item.getType()));
        tagTextView.setContentAndTag(item.getName(),tags,item.getType() == 3);
        GlideArms.with(mContext)
                .load(item.getCoverPic())
                .into((ImageView) helper.getView(R.id.mall_home_product_item_avatar));
        GlideArms.with(mContext)
                .load(item.getUserAvatar())
                .into((ImageView) helper.getView(R.id.mall_home_product_item_user_avatar));

    }
}
