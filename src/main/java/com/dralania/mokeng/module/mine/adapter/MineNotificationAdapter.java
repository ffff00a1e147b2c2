/*
 * Binds each NotificationInfo to one row of the notification list: the title, content and
 * formatted creation time as text, an unread marker, and an avatar image loaded through GlideArms
 * with the adapter's context.
 */
package com.dralania.mokeng.module.mine.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jess.arms.http.imageloader.glide.GlideArms;
import com.dralania.mokeng.R;
import com.dralania.mokeng.app.data.entity.NotificationInfo;

import java.util.List;

public class MineNotificationAdapter extends BaseQuickAdapter<NotificationInfo,BaseViewHolder> {


    public MineNotificationAdapter(@Nullable List<NotificationInfo> data) {
        super(R.layout.mine_notification_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NotificationInfo item) {
        // setGone shows a view when its flag is true and hides it when the flag is false, so the
        // unread marker is visible only when isRead equals 0.
        helper.setText(R.id.notification_title,item.getTitle())
                .setText(R.id.notification_content,item.getContent())
                .setText(R.id.notification_time,item.getCreateTimeStr())
                .setGone(R.id.notification_unread,item.getIsRead() == 0);
        GlideArms.with(mContext)
                .load(item.getTargetAvatar())
                .into((ImageView) helper.getView(R.id.notification_avatar));
    }
}
