// Stand-in for RongCloud push (io.rong.push.PushType). The push service is NOT rebuilt: plain
// enum of the push channels a notification can come from.
package io.rong.push;

public enum PushType {
    RONG, HUAWEI, XIAOMI, MEIZU, VIVO, OPPO, FCM;

    /** Name lookup that falls back to RONG for unknown or null names. */
    public static PushType fromName(String name) {
        if (name != null) {
            for (PushType t : values()) if (t.name().equalsIgnoreCase(name)) return t;
        }
        return RONG;
    }
}
