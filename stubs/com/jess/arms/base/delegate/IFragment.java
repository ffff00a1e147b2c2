/* Stand-in for MVPArms (com.jess.arms): what BaseFragment asks of each fragment. */
package com.jess.arms.base.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.cache.Cache;

public interface IFragment {
    Cache<String, Object> provideCache();

    /** Called from onCreate with the app component. */
    void setupFragmentComponent(AppComponent appComponent);

    boolean useEventBus();

    /** Returns the fragment's view (onCreateView). */
    @Nullable
    View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** Called from onActivityCreated. */
    void initData(Bundle savedInstanceState);

    /** Hands the fragment data from outside (for example from its activity). */
    void setData(Object data);
}
