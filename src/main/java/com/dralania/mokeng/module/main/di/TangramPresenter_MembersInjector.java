/*
 * Injects four fields of an existing TangramPresenter (error handler, app manager, product list,
 * adapter) by direct assignment, so those fields must not be private. injectMembers reads each
 * provider once and routes the value through the matching static setter. TangramPresenter_Factory
 * calls the same setters right after construction. No null checks are made, so a null from any
 * provider is stored as is.
 */
package com.dralania.mokeng.module.main.di;

import com.jess.arms.integration.AppManager;
import com.dralania.mokeng.app.data.entity.ProductInfo;
import com.dralania.mokeng.module.product.adapter.ProductAdapter;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class TangramPresenter_MembersInjector implements MembersInjector<TangramPresenter> {
  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<List<ProductInfo>> mListProvider;

  private final Provider<ProductAdapter> mAdapterProvider;

  public TangramPresenter_MembersInjector(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<List<ProductInfo>> mListProvider,
      Provider<ProductAdapter> mAdapterProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.mListProvider = mListProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<TangramPresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<List<ProductInfo>> mListProvider,
      Provider<ProductAdapter> mAdapterProvider) {
    return new TangramPresenter_MembersInjector(
        mErrorHandlerProvider, mAppManagerProvider, mListProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(TangramPresenter instance) {
    // Each setter only assigns its own field, so this order matters only for when each provider is
    // invoked.
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
    injectMAppManager(instance, mAppManagerProvider.get());
    injectMList(instance, mListProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static void injectMErrorHandler(
      TangramPresenter instance, RxErrorHandler mErrorHandler) {
    // Replaces any previous value, so a second injectMembers call overwrites all four fields with
    // new provider results.
    instance.mErrorHandler = mErrorHandler;
  }

  public static void injectMAppManager(TangramPresenter instance, AppManager mAppManager) {
    instance.mAppManager = mAppManager;
  }

  public static void injectMList(TangramPresenter instance, List<ProductInfo> mList) {
    instance.mList = mList;
  }

  public static void injectMAdapter(TangramPresenter instance, ProductAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
