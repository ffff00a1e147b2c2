// Stand-in for the QQ Connect SDK (com.tencent.tauth.IUiListener). The QQ service is NOT rebuilt:
// the result callback for QQ share/login.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
