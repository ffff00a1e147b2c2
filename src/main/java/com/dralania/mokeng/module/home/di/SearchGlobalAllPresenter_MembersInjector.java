/*
 * Sets the error handler, app manager and cache fields on an existing SearchGlobalAllPresenter.
 * injectMembers reads each of the three providers once per call and passes the values to static
 * setters, which write directly to the presenter's fields. The presenter factory calls the same
 * setters after construction, so both paths fill the fields the same way.
 */
package com.dralania.mokeng.module.home.di;

import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.cache.Cache;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class SearchGlobalAllPresenter_MembersInjector implements MembersInjector<SearchGlobalAllPresenter> {
  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<Cache<String, Object>> cacheProvider;

  public SearchGlobalAllPresenter_MembersInjector(
      Provider<RxErrorHandler> mErrorHandlerProvider, Provider<AppManager> mAppManagerProvider,
      Provider<Cache<String, Object>> cacheProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.cacheProvider = cacheProvider;
  }

  public static MembersInjector<SearchGlobalAllPresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider, Provider<AppManager> mAppManagerProvider,
      Provider<Cache<String, Object>> cacheProvider) {
    return new SearchGlobalAllPresenter_MembersInjector(mErrorHandlerProvider, mAppManagerProvider, cacheProvider);
  }

  @Override
  public void injectMembers(SearchGlobalAllPresenter instance) {
    // Fields are filled in this order: error handler, app manager, cache. A provider that throws
    // stops the injection partway and leaves the later fields unset.
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
    injectMAppManager(instance, mAppManagerProvider.get());
    injectCache(instance, cacheProvider.get());
  }

  /**
   * Each setter is a single field write with no check, so passing null just stores null in the
   * presenter.
   */
  public static void injectMErrorHandler(SearchGlobalAllPresenter instance,
      RxErrorHandler mErrorHandler) {
    instance.mErrorHandler = mErrorHandler;
  }

  public static void injectMAppManager(SearchGlobalAllPresenter instance,
      AppManager mAppManager) {
    instance.mAppManager = mAppManager;
  }

  public static void injectCache(SearchGlobalAllPresenter instance,
      Cache<String, Object> cache) {
    instance.cache = cache;
  }
}
