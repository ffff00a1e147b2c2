/* Stand-in for the Aliyun Sophix hot-fix SDK (com.taobao.sophix): the stub Application. attachBaseContext finds the nested class
 * annotated @SophixEntry in the subclass, creates the Application class it names, attaches it to
 * the same base context and then forwards onCreate, onTerminate, onConfigurationChanged,
 * onLowMemory and onTrimMemory to it. The stub stays the Application that activities belong to;
 * getRealApplication() gives the real one, and getStubOf(real) the stub in front of it. */
package com.taobao.sophix;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SophixApplication extends Application {
    private static volatile SophixApplication sCurrent;

    private Application mRealApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sCurrent = this;
        Class<?> realClass = findEntry(getClass());
        if (realClass == null) return;
        Application real;
        try {
            real = (Application) realClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Cannot create the real application " + realClass.getName(), e);
        }
        mRealApplication = real;
        attach(real, base);
    }

    /** The first @SophixEntry value among the nested classes of the class or its superclasses. */
    @Nullable
    private static Class<?> findEntry(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != SophixApplication.class; c = c.getSuperclass()) {
            for (Class<?> nested : c.getDeclaredClasses()) {
                SophixEntry entry = nested.getAnnotation(SophixEntry.class);
                if (entry != null) return entry.value();
            }
        }
        return null;
    }

    /** Application.attach(Context) when reachable (it also sets the loaded APK), else attachBaseContext. */
    private static void attach(Application real, Context base) {
        try {
            Method attach = Application.class.getDeclaredMethod("attach", Context.class);
            attach.setAccessible(true);
            attach.invoke(real, base);
            return;
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // fall back to attachBaseContext below
        }
        try {
            Method attachBaseContext = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attachBaseContext.setAccessible(true);
            attachBaseContext.invoke(real, base);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot attach the real application", e);
        }
    }

    private static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException) return (RuntimeException) t;
        if (t instanceof Error) throw (Error) t;
        return new IllegalStateException(t);
    }

    /** The Application named by @SophixEntry, or null when the subclass names none. */
    @Nullable
    public Application getRealApplication() {
        return mRealApplication;
    }

    /** The stub in front of the given real application, or null when it has none. */
    @Nullable
    public static SophixApplication getStubOf(@NonNull Application application) {
        SophixApplication stub = sCurrent;
        if (stub != null && stub != application && stub.mRealApplication == application) return stub;
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mRealApplication != null) mRealApplication.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (mRealApplication != null) mRealApplication.onTerminate();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mRealApplication != null) mRealApplication.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mRealApplication != null) mRealApplication.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (mRealApplication != null) mRealApplication.onTrimMemory(level);
    }
}
