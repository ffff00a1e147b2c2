/*
 * Shows one row per image string in the data list. Each row's ImageView is filled through
 * GlideArms.
 */
package com.dralania.mokeng.module.reply.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jess.arms.http.imageloader.glide.GlideArms;
import com.dralania.mokeng.R;

import java.util.List;

public class ReplyImageAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public ReplyImageAdapter(@Nullable List<String> data) {
        // Every row inflates R.layout.reply_item_image, which must contain a view with id
        // reply_item_image.
        super(R.layout.reply_item_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        //加载图像
        GlideArms.with(mContext).load(item).placeholder(R.mipmap.ic_default_avatar).error(R.mipmap.ic_default_avatar).into((ImageView) helper.getView(R.id.reply_item_image));
    }
}
