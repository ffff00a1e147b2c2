/* Stand-in for MVPArms (com.jess.arms): the Application that builds the AppComponent from the manifest's
 * ConfigModules (through AppDelegate) and runs their AppLifecycles. */
package com.jess.arms.base;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.jess.arms.base.delegate.AppDelegate;
import com.jess.arms.di.component.AppComponent;

public class BaseApplication extends Application implements App {
    private AppDelegate mAppDelegate;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (mAppDelegate == null) {
            mAppDelegate = new AppDelegate(base);
        }
        mAppDelegate.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mAppDelegate != null) {
            mAppDelegate.onCreate(this);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (mAppDelegate != null) {
            mAppDelegate.onTerminate(this);
        }
    }

    @NonNull
    @Override
    public AppComponent getAppComponent() {
        // Without a delegate this stub throws IllegalStateException, where MVPArms's null check
        // throws NullPointerException.
        if (mAppDelegate == null) {
            throw new IllegalStateException("BaseApplication was not attached to a base context");
        }
        return mAppDelegate.getAppComponent();
    }
}
