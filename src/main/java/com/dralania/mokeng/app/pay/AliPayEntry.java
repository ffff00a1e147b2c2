package com.dralania.mokeng.app.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts an Alipay app payment for a signed order string (the model) and reports the result
 * (type 0) to the registered listeners on the main thread. This build carries no Alipay SDK, so a
 * payment never completes: it is reported as not paid (6001, cancelled).
 */
public class AliPayEntry {
    private static AliPayEntry current;

    private final List<OnPayListener> listeners = new CopyOnWriteArrayList<>();
    private Activity activity;
    private String model;

    public AliPayEntry() {
        this(null);
    }

    public AliPayEntry(Activity activity) {
        this.activity = activity;
        current = this;
    }

    public static AliPayEntry getInstance() {
        if (current == null) current = new AliPayEntry();
        return current;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void registerListener(OnPayListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterListener(OnPayListener listener) {
        listeners.remove(listener);
    }

    /** Pays the model with the activity set before. */
    public void pay() {
        pay(activity, model);
    }

    public void pay(Activity activity, String orderInfo) {
        this.activity = activity;
        this.model = orderInfo;
        new Handler(Looper.getMainLooper()).post(() -> notifyResult(6001, "支付宝未安装"));
    }

    public void notifyResult(int code, String result) {
        for (OnPayListener l : listeners) l.onPayResult(0, code, result);
    }
}
