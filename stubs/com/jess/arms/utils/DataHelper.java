/* Stand-in for MVPArms (com.jess.arms): SharedPreferences helpers on the file "share_data". Ints default
 * to -1 and strings to null when absent. saveDeviceData/getDeviceData store a Serializable object
 * as Base64 of its Java serialization in the same preferences. */
package com.jess.arms.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class DataHelper {
    public static final String SP_NAME = "share_data";
    private static final String TAG = "DataHelper";

    private DataHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setStringSF(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    @Nullable
    public static String getStringSF(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void setIntergerSF(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getIntergerSF(Context context, String key) {
        return prefs(context).getInt(key, -1);
    }

    public static void removeSF(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /**
     * Stores the object (which must be Serializable) under key and returns true; null removes the
     * key; an object that cannot be serialized is logged and not stored (false).
     */
    public static <T> boolean saveDeviceData(Context context, String key, T device) {
        if (device == null) {
            removeSF(context, key);
            return true;
        }
        if (!(device instanceof Serializable)) {
            Log.e(TAG, "saveDeviceData " + key + ": " + device.getClass().getName() + " is not Serializable");
            return false;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(device);
        } catch (IOException e) {
            Log.e(TAG, "saveDeviceData " + key, e);
            return false;
        }
        setStringSF(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        return true;
    }

    /** Reads back what saveDeviceData stored under key; null when absent or unreadable. */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T> T getDeviceData(Context context, String key) {
        String base64 = getStringSF(context, key);
        if (base64 == null || base64.isEmpty()) return null;
        try (ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT)))) {
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException | ClassCastException e) {
            Log.e(TAG, "getDeviceData " + key, e);
            return null;
        }
    }
}
