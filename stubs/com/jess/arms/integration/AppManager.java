/* Stand-in for MVPArms (com.jess.arms): keeps the list of live activities (fed by the activity lifecycle
 * callbacks that BaseApplication registers), the resumed one and the top one. */
package com.jess.arms.integration;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AppManager {
    private static volatile AppManager sAppManager;

    private Application mApplication;
    private final List<Activity> mActivityList = new ArrayList<>();
    private Activity mCurrentActivity;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (sAppManager == null) {
            synchronized (AppManager.class) {
                if (sAppManager == null) sAppManager = new AppManager();
            }
        }
        return sAppManager;
    }

    /** Binds the manager to a (new) application; activities of an earlier one are forgotten. */
    public synchronized AppManager init(Application application) {
        if (mApplication != application) {
            mActivityList.clear();
            mCurrentActivity = null;
        }
        this.mApplication = application;
        return this;
    }

    @Nullable
    public Application getApplication() {
        return mApplication;
    }

    /** Starts an activity from the top activity, or from the application with NEW_TASK. */
    public void startActivity(Intent intent) {
        Activity top = getTopActivity();
        if (top != null && !top.isFinishing()) {
            top.startActivity(intent);
            return;
        }
        if (mApplication == null) throw new IllegalStateException("AppManager has no application");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mApplication.startActivity(intent);
    }

    public void startActivity(Class<?> activityClass) {
        if (mApplication == null) throw new IllegalStateException("AppManager has no application");
        startActivity(new Intent(mApplication, activityClass));
    }

    public synchronized void setCurrentActivity(@Nullable Activity currentActivity) {
        this.mCurrentActivity = currentActivity;
    }

    /** The activity that was resumed last and is not yet stopped; may be null. */
    @Nullable
    public synchronized Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /** The most recently created activity that is still alive; null when there is none. */
    @Nullable
    public synchronized Activity getTopActivity() {
        return mActivityList.isEmpty() ? null : mActivityList.get(mActivityList.size() - 1);
    }

    /** A copy of the live activities, oldest first. */
    public synchronized List<Activity> getActivityList() {
        return new ArrayList<>(mActivityList);
    }

    public synchronized void addActivity(Activity activity) {
        if (!mActivityList.contains(activity)) mActivityList.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivityList.remove(activity);
        if (mCurrentActivity == activity) mCurrentActivity = null;
    }

    /** Removes and finishes every live activity of the given class. */
    public void killActivity(Class<?> activityClass) {
        for (Activity activity : takeMatching(activityClass)) {
            activity.finish();
        }
    }

    private synchronized List<Activity> takeMatching(Class<?> activityClass) {
        List<Activity> matched = new ArrayList<>();
        Iterator<Activity> it = mActivityList.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.getClass().equals(activityClass)) {
                it.remove();
                matched.add(activity);
            }
        }
        return matched;
    }

    public synchronized boolean activityClassIsLive(Class<?> activityClass) {
        for (Activity activity : mActivityList) {
            if (activity.getClass().equals(activityClass)) return true;
        }
        return false;
    }

    /** The newest live activity of exactly this class, or null. */
    @Nullable
    public synchronized Activity findActivity(Class<?> activityClass) {
        for (int i = mActivityList.size() - 1; i >= 0; i--) {
            Activity activity = mActivityList.get(i);
            if (activity.getClass().equals(activityClass)) return activity;
        }
        return null;
    }
}
