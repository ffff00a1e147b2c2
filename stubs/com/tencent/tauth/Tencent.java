// Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent). The QQ service is NOT rebuilt: a
// plain stand-in so the app's code runs. Activity results for the QQ request codes are turned into
// IUiListener calls: no data or a non-OK result -> onCancel; an OK result with a "key_response"
// JSON extra -> onComplete(JSONObject); an OK result whose "key_error_code" extra is non-zero ->
// onError. Since QQ is never installed here, every real flow ends in onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final int REQUEST_API = 10100;

    private static boolean isQQRequest(int requestCode) {
        return requestCode == REQUEST_LOGIN || requestCode == REQUEST_QQ_SHARE
                || requestCode == REQUEST_QZONE_SHARE || requestCode == REQUEST_API || requestCode == 11103;
    }

    /** Returns true when the request code belongs to QQ and the listener was answered. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (!isQQRequest(requestCode) || listener == null) return false;
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        return handleResultData(data, listener);
    }

    /** Answers the listener from a QQ result intent; returns false only when there is no listener. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener == null) return false;
        if (data == null) {
            listener.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra("key_error_code", 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra("key_error_msg"), data.getStringExtra("key_error_detail")));
            return true;
        }
        String response = data.getStringExtra("key_response");
        if (response == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "json error", e.getMessage()));
        }
        return true;
    }
}
