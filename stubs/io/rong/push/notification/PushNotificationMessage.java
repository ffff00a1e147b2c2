// Stand-in for RongCloud push (io.rong.push.notification.PushNotificationMessage). The push
// service is NOT rebuilt: plain data holder for one push notification.
package io.rong.push.notification;

import android.os.Bundle;

public class PushNotificationMessage {
    private String pushId;
    private String pushTitle;
    private String pushContent;
    private String pushData;
    private String targetId;
    private String senderId;
    private String senderName;

    public PushNotificationMessage() {
    }

    /** Reads the fields from extras with the same names (missing ones stay null). */
    public static PushNotificationMessage fromBundle(Bundle b) {
        PushNotificationMessage m = new PushNotificationMessage();
        if (b == null) return m;
        m.pushId = b.getString("pushId");
        m.pushTitle = b.getString("pushTitle");
        m.pushContent = b.getString("pushContent");
        m.pushData = b.getString("pushData");
        m.targetId = b.getString("targetId");
        m.senderId = b.getString("senderId");
        m.senderName = b.getString("senderName");
        return m;
    }

    public String getTargetId() { return targetId; }
    public void setTargetId(String v) { targetId = v; }
}
