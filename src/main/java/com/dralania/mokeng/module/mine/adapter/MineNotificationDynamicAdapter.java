/*
 * Binds each NotificationDynamicInfo to a row showing who acted on the user's content: the actor's
 * name, the actor's avatar (with a default image while loading or on failure), an action label and
 * time, and then either a text preview or a picture of the target.
 */
package com.dralania.mokeng.module.mine.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jess.arms.http.imageloader.glide.GlideArms;
import com.dralania.mokeng.R;
import com.dralania.mokeng.app.data.entity.NotificationDynamicInfo;

import java.util.List;

public class MineNotificationDynamicAdapter extends BaseQuickAdapter<NotificationDynamicInfo,BaseViewHolder> {


    public MineNotificationDynamicAdapter(@Nullable List<NotificationDynamicInfo> data) {
        super(R.layout.mine_notification_item_dynamic,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NotificationDynamicInfo item) {
        helper.setText(R.id.notification_dynamic_user,item.getOperUserName())
                .setText(R.id.notification_dynamic_user_action,item.getType() == 1 ? "赞了你" : "评论了你")
                .setText(R.id.notification_dynamic_time,item.getCreateTimeStr())
                .setGone(R.id.notification_dynamic_praise,item.getType() == 1)
                .setGone(R.id.notification_dynamic_text,item.getType() == 0)
                .setText(R.id.notification_dynamic_text,item.getContent());
        GlideArms.with(mContext)
                .load(item.getOperUserAvatar())
                .error(R.mipmap.ic_default_avatar)
                .placeholder(R.mipmap.ic_default_avatar)
                .into((ImageView) helper.getView(R.id.notification_dynamic_avatar));
        // TextUtils.isEmpty treats null and empty the same way. A row with no target picture shows
        // the target text and hides the picture view; otherwise the picture is loaded and shown
        // and the text is hidden.
        if(TextUtils.isEmpty(item.getTargetAvatar())){
            helper.setText(R.id.notification_dynamic_content,item.getTargetContent())
                    .setGone(R.id.notification_dynamic_content,true)
                    .setGone(R.id.notification_dynamic_pic,false);
        }else{
            GlideArms.with(mContext)
                    .load(item.getTargetAvatar())
                    .into((ImageView) helper.getView(R.id.notification_dynamic_pic));
            helper.setGone(R.id.notification_dynamic_content,false)
                    .setGone(R.id.notification_dynamic_pic,true);
        }
        helper.addOnClickListener(R.id.notification_dynamic_user);
    }
}
