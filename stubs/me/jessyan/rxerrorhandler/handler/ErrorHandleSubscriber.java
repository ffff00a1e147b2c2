/* Stand-in for RxErrorHandler (me.jessyan.rxerrorhandler): an Observer whose onError hands the error to the RxErrorHandler's
 * ResponseErrorListener; subclasses implement onNext. onSubscribe and onComplete do nothing. */
package me.jessyan.rxerrorhandler.handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public abstract class ErrorHandleSubscriber<T> implements Observer<T> {
    private final ErrorHandlerFactory mHandlerFactory;

    public ErrorHandleSubscriber(RxErrorHandler rxErrorHandler) {
        if (rxErrorHandler == null) throw new NullPointerException("rxErrorHandler == null");
        this.mHandlerFactory = rxErrorHandler.getHandlerFactory();
    }

    /**
     * Redeclared with @Nullable: as this conflicts with Observer's @NonNull, Kotlin treats the
     * parameter as a platform type, and the app's subclasses declare it as T or T?.
     */
    @Override
    public abstract void onNext(@Nullable T t);

    @Override
    public void onSubscribe(@NonNull Disposable d) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(@Nullable Throwable t) {
        mHandlerFactory.handleError(t);
    }
}
