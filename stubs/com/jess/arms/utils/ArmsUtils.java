/* Stand-in for MVPArms (com.jess.arms): small helpers (app component lookup, dp/sp conversion, screen width,
 * inflation, toast, starting activities). The app component is found on the application of the
 * given context; when that application is a Sophix stub (com.taobao.sophix.SophixApplication), on
 * the real application behind it. */
package com.jess.arms.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jess.arms.base.App;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.AppManager;
import com.taobao.sophix.SophixApplication;

public final class ArmsUtils {
    private ArmsUtils() {
    }

    @NonNull
    public static AppComponent obtainAppComponentFromContext(Context context) {
        if (context == null) throw new NullPointerException("context == null");
        AppComponent component = componentOf(context.getApplicationContext());
        if (component == null) component = componentOf(context);
        if (component == null) {
            throw new IllegalStateException("The application of " + context
                    + " does not implement " + App.class.getName());
        }
        return component;
    }

    @Nullable
    private static AppComponent componentOf(@Nullable Context context) {
        if (context instanceof App) {
            return ((App) context).getAppComponent();
        }
        if (context instanceof SophixApplication) {
            Application real = ((SophixApplication) context).getRealApplication();
            if (real instanceof App) return ((App) real).getAppComponent();
        }
        return null;
    }

    /**
     * The application that activities belong to, for the given application object: the Sophix stub
     * when the given one is the real application behind it, else its application context (when that
     * is an Application), else the given one.
     */
    @NonNull
    public static Application hostApplication(Application application) {
        SophixApplication stub = SophixApplication.getStubOf(application);
        if (stub != null) return stub;
        Context appContext = application.getApplicationContext();
        if (appContext instanceof Application) return (Application) appContext;
        return application;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static View inflate(Context context, int layoutId) {
        return View.inflate(context, layoutId, null);
    }

    public static void makeText(Context context, String string) {
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }

    /** Starts the activity from the top activity (or the application with NEW_TASK). */
    public static void startActivity(Intent intent) {
        AppManager.getAppManager().startActivity(intent);
    }

    public static void startActivity(Class<?> activityClass) {
        AppManager.getAppManager().startActivity(activityClass);
    }
}
