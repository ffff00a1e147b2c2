/*
 * The dialog exists only between onSubscribe and the end of the stream. onError and onComplete
 * close it before passing on to the parent class. onNext does nothing here, so emitted values are
 * dropped unless a subclass overrides it.
 */
package com.dralania.mokeng.app.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.disposables.Disposable;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * An ErrorHandleSubscriber that shows a progress dialog on its Activity from subscription until
 * the stream ends; errors still go to the app's error listener.
 */
public class ProgressSubscriber<T> extends ErrorHandleSubscriber<T> {
    private final Context context;
    private ProgressDialog dialog;

    public ProgressSubscriber(@Nullable Context context, RxErrorHandler rxErrorHandler) {
        super(rxErrorHandler);
        this.context = context;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        super.onSubscribe(d);
        // With an application context, a null context or a finishing Activity, no dialog is shown;
        // dismiss then finds dialog null and does nothing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) return;
        dialog = new ProgressDialog(context);
        dialog.setCancelable(true);
        // Cancelling the dialog, for example with the back key, disposes the subscription and so
        // stops the stream.
        dialog.setOnCancelListener(dialogInterface -> d.dispose());
        dialog.show();
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable t) {
        dismiss();
        super.onError(t);
    }

    @Override
    public void onComplete() {
        dismiss();
        super.onComplete();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // Clearing the field makes a second dismiss call do nothing.
        dialog = null;
    }
}
