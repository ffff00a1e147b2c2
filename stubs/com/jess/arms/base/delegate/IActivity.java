/* Stand-in for MVPArms (com.jess.arms): what BaseActivity asks of each activity. */
package com.jess.arms.base.delegate;

import android.os.Bundle;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.cache.Cache;

public interface IActivity {
    /** A cache private to this activity. */
    Cache<String, Object> provideCache();

    /** Called from onCreate (after super.onCreate) with the app component, before initView. */
    void setupActivityComponent(AppComponent appComponent);

    /** Whether the activity is registered with org.simple.eventbus.EventBus while alive. */
    boolean useEventBus();

    /** Returns the layout to set as content view, or 0 for none. */
    int initView(Bundle savedInstanceState);

    /** Called after initView (and the content view) in onCreate. */
    void initData(Bundle savedInstanceState);
}
