/* Stand-in for RxErrorHandler (me.jessyan.rxerrorhandler): receives every error that an ErrorHandleSubscriber gets. */
package me.jessyan.rxerrorhandler.handler.listener;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ResponseErrorListener {
    void handleResponseError(@NonNull Context context, @NonNull Throwable t);

    /** A listener that ignores every error. */
    ResponseErrorListener EMPTY = (context, t) -> {
    };
}
