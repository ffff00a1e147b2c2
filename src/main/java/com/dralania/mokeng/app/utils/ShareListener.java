/*
 * Receives share results from both the QQ and Weibo SDKs through one shared instance. On success,
 * either SDK's callback reads shareType and shareId from the AppComponent extras and, if both are
 * present, reports them to the server through CommonService on the IO scheduler. Errors and
 * cancellation only show a toast. setAppComponent must run before any success callback, because
 * both onComplete methods dereference the component.
 */
package com.dralania.mokeng.app.utils;

import com.jess.arms.di.component.AppComponent;
import com.dralania.mokeng.app.ExtensionsKt;
import com.dralania.mokeng.app.data.api.service.CommonService;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import io.reactivex.schedulers.Schedulers;

public class ShareListener implements IUiListener, WbShareCallback {
    private static ShareListener instance;
    private AppComponent appComponent;
    private ShareListener() {
    }

    /**
     * Synchronized, so concurrent first calls still create just one instance.
     */
    public synchronized static ShareListener getInstance() {
        if (instance == null) {
            instance = new ShareListener();
        }
        return instance;
    }

    public void setAppComponent(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public void onComplete(Object o) {
        // Reports only when both keys exist, and shareType must be stored as an Integer and
        // shareId as a String, or these casts throw.
        if (appComponent.extras().containsKey("shareType") && appComponent.extras().containsKey("shareId")) {
            callback((Integer) appComponent.extras().get("shareType"), (String) appComponent.extras().get("shareId"));
        }
    }

    @Override
    public void onError(UiError uiError) {
        ExtensionsKt.showToast("分享出错：" + uiError.errorMessage);
    }

    @Override
    public void onComplete() {
        if (appComponent.extras().containsKey("shareType") && appComponent.extras().containsKey("shareId")) {
            callback((Integer) appComponent.extras().get("shareType"), (String) appComponent.extras().get("shareId"));
        }
    }

    @Override
    public void onError(com.sina.weibo.sdk.common.UiError uiError) {
        ExtensionsKt.showToast("分享出错：" + uiError.errorMessage);
    }

    /**
     * This single method serves as the cancel callback for both interfaces.
     */
    @Override
    public void onCancel() {
        ExtensionsKt.showToast("取消了分享");
    }

    private void callback(int shareType, String shareId) {
        // Subscribes without an observer, so the request runs on an IO thread and its response is
        // ignored.
        appComponent.repositoryManager().obtainRetrofitService(CommonService.class).shareCallBack(shareType, shareId).subscribeOn(Schedulers.io()).subscribe();
    }
}
