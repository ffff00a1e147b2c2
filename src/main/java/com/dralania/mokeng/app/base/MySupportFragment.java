package com.dralania.mokeng.app.base;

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
        if (!lazyLoaded) {
            lazyLoaded = true;
            lazyLoadData();
        }
    }

    /**
     * Loads the page's data the first time it is shown.
     */
    public void lazyLoadData() {
    }
}
