package com.dralania.mokeng.app.pay;

/**
 * Result of an app payment. type 0 is Alipay (9000 means paid), type 1 is WeChat (0 means paid).
 * Declared in Java so that implementations may take the result text as String or String?.
 */
public interface OnPayListener {
    void onPayResult(int type, int errCode, String result);
}
