/*
 * Fills four fields of an existing TangramMorePresenter (error handler, app manager, product list,
 * adapter) by assigning straight into them, so those fields must not be private. injectMembers
 * pulls one value from each provider and hands it to the matching static setter. The presenter
 * factory calls those same setters directly after its constructor call. Nothing is checked for
 * null, so a provider that returns null leaves that field null.
 */
package com.dralania.mokeng.module.main.di;

import com.jess.arms.integration.AppManager;
import com.dralania.mokeng.app.data.entity.ProductInfo;
import com.dralania.mokeng.module.product.adapter.ProductAdapter;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class TangramMorePresenter_MembersInjector implements MembersInjector<TangramMorePresenter> {
  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<List<ProductInfo>> mListProvider;

  private final Provider<ProductAdapter> mAdapterProvider;

  public TangramMorePresenter_MembersInjector(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<List<ProductInfo>> mListProvider,
      Provider<ProductAdapter> mAdapterProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.mListProvider = mListProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<TangramMorePresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<List<ProductInfo>> mListProvider,
      Provider<ProductAdapter> mAdapterProvider) {
    return new TangramMorePresenter_MembersInjector(
        mErrorHandlerProvider, mAppManagerProvider, mListProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(TangramMorePresenter instance) {
    // Each setter only writes its own field, so this order matters only for when each provider
    // gets called.
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
    injectMAppManager(instance, mAppManagerProvider.get());
    injectMList(instance, mListProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static void injectMErrorHandler(
      TangramMorePresenter instance, RxErrorHandler mErrorHandler) {
    // Overwrites any earlier value, so calling injectMembers twice replaces all four fields with
    // fresh provider results.
    instance.mErrorHandler = mErrorHandler;
  }

  public static void injectMAppManager(TangramMorePresenter instance, AppManager mAppManager) {
    instance.mAppManager = mAppManager;
  }

  public static void injectMList(TangramMorePresenter instance, List<ProductInfo> mList) {
    instance.mList = mList;
  }

  public static void injectMAdapter(TangramMorePresenter instance, ProductAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
