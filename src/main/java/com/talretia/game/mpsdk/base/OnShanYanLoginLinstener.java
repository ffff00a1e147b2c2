/*
 * Callback contract for a login flow: success delivers two tokens, and five other methods report a
 * cancel or a failure with codes or messages.
 */
package com.talretia.game.mpsdk.base;

public interface OnShanYanLoginLinstener {

    void onSuccess(String token, String opToken);

    void onAuthError(int errCode, String errMsg);

    void onCancel();

    void onPreFetchNumberError(int errCode, String errMsg);

    void onLoginError(String opToken, String errMsg);

    void onOpenAuthPageError(int errCode, String errMsg);

}
