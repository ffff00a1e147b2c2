/*
 * Builds a SearchGlobalAllPresenter in two stages. First, values from the model and view providers
 * go to its constructor. Then the error handler, app manager and cache providers fill three of its
 * fields through the static setters of SearchGlobalAllPresenter_MembersInjector. Each get pulls a
 * value from all five providers and builds a new presenter. create only wraps the constructor.
 */
package com.dralania.mokeng.module.home.di;

import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.cache.Cache;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class SearchGlobalAllPresenter_Factory implements Factory<SearchGlobalAllPresenter> {
  private final Provider<SearchGlobalAllContract.Model> modelProvider;

  private final Provider<SearchGlobalAllContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<Cache<String, Object>> cacheProvider;

  public SearchGlobalAllPresenter_Factory(Provider<SearchGlobalAllContract.Model> modelProvider,
      Provider<SearchGlobalAllContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider, Provider<AppManager> mAppManagerProvider,
      Provider<Cache<String, Object>> cacheProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public SearchGlobalAllPresenter get() {
    // The constructor runs first, so the error handler, app manager and cache fields are not yet
    // set while it executes.
    SearchGlobalAllPresenter instance = new SearchGlobalAllPresenter(modelProvider.get(), rootViewProvider.get());
    // These three calls set fields on the finished object; a provider that throws here leaves the
    // presenter only partly filled, and it is never returned.
    SearchGlobalAllPresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
    SearchGlobalAllPresenter_MembersInjector.injectMAppManager(instance, mAppManagerProvider.get());
    SearchGlobalAllPresenter_MembersInjector.injectCache(instance, cacheProvider.get());
    return instance;
  }

  public static SearchGlobalAllPresenter_Factory create(
      Provider<SearchGlobalAllContract.Model> modelProvider,
      Provider<SearchGlobalAllContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider, Provider<AppManager> mAppManagerProvider,
      Provider<Cache<String, Object>> cacheProvider) {
    return new SearchGlobalAllPresenter_Factory(modelProvider, rootViewProvider, mErrorHandlerProvider, mAppManagerProvider, cacheProvider);
  }

  /**
   * Builds a presenter from values already in hand, without the error handler, app manager or
   * cache. A caller using this path has to set those fields itself, for example with the static
   * inject methods of SearchGlobalAllPresenter_MembersInjector.
   */
  public static SearchGlobalAllPresenter newSearchGlobalAllPresenter(
      SearchGlobalAllContract.Model model, SearchGlobalAllContract.View rootView) {
    return new SearchGlobalAllPresenter(model, rootView);
  }
}
