/*
 * Fills one studio_item_new row for each StudioPrototype in a list of a studio's newest works.
 * BaseQuickAdapter calls convert for each row it shows. convert sets the name, the owner's name
 * and the price text, then loads the work image and the owner's avatar through GlideArms into the
 * row's two image views.
 */
package com.dralania.mokeng.module.studio.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jess.arms.http.imageloader.glide.GlideArms;
import com.dralania.mokeng.R;
import com.dralania.mokeng.app.data.entity.StudioPrototype;
import com.dralania.mokeng.widget.TagTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * description: 最新作品adapter
 */

public class StudioNewAdapter extends BaseQuickAdapter<StudioPrototype, BaseViewHolder> {

    public StudioNewAdapter(@Nullable List<StudioPrototype> data) {
        super(R.layout.studio_item_new, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudioPrototype item) {
        TagTextView product_name = helper.getView(R.id.product_name);
        // The tag list stays empty, so the name is shown without any tags.
        ArrayList<String> stringList = new ArrayList<>();
        product_name.setContentAndTag(item.getName(), stringList);

        helper.setText(R.id.studio_name, item.getUserName())
                .setText(R.id.studio_price, String.format(Locale.getDefault(), "¥%.2f", item.getPrice()));

        GlideArms.with(mContext)
                .load(item.getAvatar())
                .into((ImageView) helper.getView(R.id.product_avatar));

        GlideArms.with(mContext)
                .load(item.getUserAvatar())
                .into((ImageView) helper.getView(R.id.studio_avatar));
    }
}
