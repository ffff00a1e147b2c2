/* Stand-in for MVPArms (com.jess.arms): does the application's work. Constructed with the base context, it
 * reads the ConfigModules and collects their AppLifecycles and ActivityLifecycleCallbacks; in
 * onCreate it builds the AppComponent from the options the modules apply, registers the activity
 * lifecycle callbacks (AppManager tracking, the modules' fragment callbacks, the modules' own
 * activity callbacks) on the application the activities belong to, then runs each
 * AppLifecycles.onCreate. */
package com.jess.arms.base.delegate;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.jess.arms.base.App;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.component.AppComponentImpl;
import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.integration.ActivityLifecycle;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.ConfigModule;
import com.jess.arms.integration.ManifestParser;
import com.jess.arms.integration.cache.IntelligentCache;
import com.jess.arms.utils.ArmsUtils;

import java.util.ArrayList;
import java.util.List;

public class AppDelegate implements App, AppLifecycles {
    private final List<ConfigModule> mModules;
    private final List<AppLifecycles> mAppLifecycles = new ArrayList<>();
    private final List<Application.ActivityLifecycleCallbacks> mActivityLifecycles = new ArrayList<>();
    private final List<FragmentManager.FragmentLifecycleCallbacks> mFragmentLifecycles = new ArrayList<>();
    private Application mApplication;
    private Application mHost;
    private AppComponent mAppComponent;
    private Application.ActivityLifecycleCallbacks mActivityLifecycle;

    public AppDelegate(@NonNull Context context) {
        this.mModules = new ManifestParser(context).parse();
        for (ConfigModule module : mModules) {
            module.injectAppLifecycle(context, mAppLifecycles);
            module.injectActivityLifecycle(context, mActivityLifecycles);
        }
    }

    @Override
    public void attachBaseContext(@NonNull Context base) {
        for (AppLifecycles lifecycle : mAppLifecycles) {
            lifecycle.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate(@NonNull Application application) {
        this.mApplication = application;
        GlobalConfigModule.Builder builder = GlobalConfigModule.builder();
        for (ConfigModule module : mModules) {
            module.applyOptions(application, builder);
        }
        mAppComponent = new AppComponentImpl(application, builder.build());
        mAppComponent.extras().put(IntelligentCache.getKeyOfKeep(ConfigModule.class.getName()), mModules);
        for (ConfigModule module : mModules) {
            module.injectFragmentLifecycle(application, mFragmentLifecycles);
        }

        mHost = ArmsUtils.hostApplication(application);
        AppManager appManager = AppManager.getAppManager().init(mHost);
        mActivityLifecycle = new ActivityLifecycle(appManager, mFragmentLifecycles);
        // Only the AppManager callback and the modules' callbacks are registered; MVPArms also
        // registers an RxLifecycle activity callback and ComponentCallbacks2, which are absent
        // here.
        mHost.registerActivityLifecycleCallbacks(mActivityLifecycle);
        for (Application.ActivityLifecycleCallbacks callbacks : mActivityLifecycles) {
            mHost.registerActivityLifecycleCallbacks(callbacks);
        }

        for (AppLifecycles lifecycle : mAppLifecycles) {
            lifecycle.onCreate(application);
        }
    }

    @Override
    public void onTerminate(@NonNull Application application) {
        if (mHost != null) {
            if (mActivityLifecycle != null) mHost.unregisterActivityLifecycleCallbacks(mActivityLifecycle);
            for (Application.ActivityLifecycleCallbacks callbacks : mActivityLifecycles) {
                mHost.unregisterActivityLifecycleCallbacks(callbacks);
            }
        }
        for (AppLifecycles lifecycle : mAppLifecycles) {
            lifecycle.onTerminate(application);
        }
        // mAppComponent is kept, so getAppComponent still works after terminate; MVPArms's
        // AppDelegate sets it to null here.
        mActivityLifecycle = null;
        mHost = null;
        mApplication = null;
    }

    @NonNull
    @Override
    public AppComponent getAppComponent() {
        if (mAppComponent == null) {
            throw new IllegalStateException("AppComponent is built in Application.onCreate; it is not available yet");
        }
        return mAppComponent;
    }
}
