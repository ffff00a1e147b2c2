// Stand-in for PictureSelector v2 (com.luck.picture.lib.broadcast.BroadcastManager): an in-process,
// LocalBroadcast-like registry. Receivers are registered per action.
package com.luck.picture.lib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BroadcastManager {
    private static BroadcastManager instance;
    private final Context appContext;
    /**
     * Registering only records a receiver in this map, and no method of this stub delivers an
     * intent to it, unlike the library, whose registered receivers get matching local broadcasts.
     */
    private final Map<String, List<BroadcastReceiver>> receivers = new HashMap<>();

    private BroadcastManager(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public static synchronized BroadcastManager getInstance(Context context) {
        if (instance == null) instance = new BroadcastManager(context);
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, String... actions) {
        if (receiver == null || actions == null) return;
        for (String action : actions) {
            List<BroadcastReceiver> list = receivers.get(action);
            if (list == null) receivers.put(action, list = new ArrayList<>());
            if (!list.contains(receiver)) list.add(receiver);
        }
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver, String... actions) {
        if (receiver == null) return;
        if (actions == null || actions.length == 0) {
            for (List<BroadcastReceiver> list : receivers.values()) list.remove(receiver);
            return;
        }
        for (String action : actions) {
            List<BroadcastReceiver> list = receivers.get(action);
            if (list != null) list.remove(receiver);
        }
    }
}
