/*
 * Keeps a WeChat pay request, its listeners and a static current entry, which getInstance hands to
 * code holding no reference. current is moved to this entry by each constructor, registerListener
 * and pay, so the latest of these wins. pay builds a PayReq from the model and sends it only when
 * WeChat is installed; otherwise it posts a failure to the listeners on the main thread.
 */
package com.dralania.mokeng.app.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends a signed WeChat pay request (the model); WXPayEntryActivity reports WeChat's answer through
 * getInstance().notifyResult, which reaches the registered listeners (type 1, 0 = paid). When
 * WeChat cannot take the request the payment is reported failed (-1).
 */
public class WeChatPayEntry {
    /**
     * Replaced by whichever entry was built, registered or paid last; getInstance builds a fresh
     * entry only while none exists.
     */
    private static WeChatPayEntry current;

    /**
     * Copy-on-write, so a listener may unregister itself inside onPayResult while notifyResult
     * iterates.
     */
    private final List<OnPayListener> listeners = new CopyOnWriteArrayList<>();
    private Activity activity;
    private WeChatPayModel model;

    public WeChatPayEntry() {
        this(null);
    }

    public WeChatPayEntry(Activity activity) {
        this.activity = activity;
        current = this;
    }

    /** The entry that paid last, which WeChat's answer goes to. */
    public static WeChatPayEntry getInstance() {
        if (current == null) current = new WeChatPayEntry();
        return current;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public WeChatPayModel getModel() {
        return model;
    }

    public void setModel(WeChatPayModel model) {
        this.model = model;
    }

    public void registerListener(OnPayListener listener) {
        // Makes this entry the one WeChat's answer reaches, even before pay runs.
        current = this;
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterListener(OnPayListener listener) {
        listeners.remove(listener);
    }

    public void pay(WeChatPayModel model) {
        this.model = model;
        pay();
    }

    /** Pays the model with the activity set before. */
    public void pay() {
        current = this;
        boolean sent = false;
        // Without both an activity and a model nothing is sent, sent stays false and the failure
        // path below runs.
        if (activity != null && model != null) {
            IWXAPI api = WXAPIFactory.createWXAPI(activity, model.getAppid(), true);
            api.registerApp(model.getAppid());
            PayReq req = new PayReq();
            req.appId = model.getAppid();
            req.partnerId = model.getPartnerid();
            req.prepayId = model.getPrepayid();
            req.packageValue = model.getPackageValue();
            req.nonceStr = model.getNoncestr();
            req.timeStamp = model.getTimestamp();
            req.sign = model.getSign();
            try {
                // sendReq is not tried when WeChat is missing, and a runtime exception from the
                // SDK also counts as not sent.
                sent = api.isWXAppInstalled() && api.sendReq(req);
            } catch (RuntimeException e) {
                sent = false;
            }
        }
        // Posted rather than called, so the -1 reaches listeners on the main thread in a later
        // message instead of inside pay.
        if (!sent) new Handler(Looper.getMainLooper()).post(() -> notifyResult(-1, ""));
    }

    public void notifyResult(int code, String result) {
        // Type 1 marks WeChat; code passes through unchanged, e.g. -1 from the failure path above.
        for (OnPayListener l : listeners) l.onPayResult(1, code, result);
    }
}
