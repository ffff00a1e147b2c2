package com.dralania.mokeng.app.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jess.arms.base.BaseFragment;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.integration.cache.Cache;
import com.jess.arms.mvp.IPresenter;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * app 工程 Fragment 基类: keeps the app component's cache, error handler and repository manager
 * for subclasses, and calls lazyLoadData once, the first time the page is resumed (shown).
 */
public abstract class MySupportFragment<P extends IPresenter> extends BaseFragment<P> {
    public RxErrorHandler errorHandler;
    public IRepositoryManager repositoryManager;
    public Cache<String, Object> cache;

    private boolean lazyLoaded;
    /** Whether the view exists, the page is resumed, and its data has been loaded. */
    protected boolean isViewCreated;
    protected boolean isVisibleToUser;
    protected boolean isDataLoaded;

    @Override
    public void setupFragmentComponent(AppComponent appComponent) {
        cache = appComponent.extras();
        errorHandler = appComponent.rxErrorHandler();
        repositoryManager = appComponent.repositoryManager();
    }

    @Override
    public void setData(Object data) {
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisibleToUser = true;
        if (!lazyLoaded) {
            lazyLoaded = true;
            isDataLoaded = true;
            lazyLoadData();
        }
    }

    /**
     * Loads the page's data the first time it is shown.
     */
    public void lazyLoadData() {
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisibleToUser = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
    }

    /**
     * Loads the page once it can be seen: its view made, itself resumed and its parent visible.
     */
    public void tryLoadData() {
        if (isViewCreated && isVisibleToUser && isParentVisible() && !isDataLoaded) {
            lazyLoadData();
            isDataLoaded = true;
            dispatchParentVisibleState();
        }
    }

    protected boolean isParentVisible() {
        Fragment parent = getParentFragment();
        return parent == null || (parent instanceof MySupportFragment
                ? ((MySupportFragment<?>) parent).isVisibleToUser : parent.isVisible());
    }

    /** Lets the child pages load now that this one is shown. */
    protected void dispatchParentVisibleState() {
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof MySupportFragment) ((MySupportFragment<?>) child).tryLoadData();
        }
    }
}
