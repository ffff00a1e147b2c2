// Stand-in for RongCloud IMKit (io.rong.imkit.RongIM). The IM service is NOT rebuilt: this is a
// plain stand-in so the app's code runs. connect answers through the callback (see RongIMClient);
// startPrivateChat opens the kit's conversation deep link in the activity that handles it.
package io.rong.imkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    /**
     * Opens rong://{package}/conversation/private?targetId=..&title=.. in the activity that
     * resolves it (the app's ConversationActivity); starts nothing when none does.
     */
    public void startPrivateChat(Context context, String targetUserId, String title) {
        if (context == null || TextUtils.isEmpty(targetUserId)) return;
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetUserId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName chat = intent.resolveActivity(context.getPackageManager());
        if (chat == null) return;
        intent.setComponent(chat);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
