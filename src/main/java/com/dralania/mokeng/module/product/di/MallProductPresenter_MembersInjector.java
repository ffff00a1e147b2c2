/*
 * Sets the field-injected members of MallProductPresenter: the error handler, app manager, product
 * list and adapter. injectMembers reads all four providers, while the static inject methods let
 * other code assign a single field straight into the presenter's package-private fields.
 */
package com.dralania.mokeng.module.product.di;

import com.jess.arms.integration.AppManager;
import com.dralania.mokeng.app.data.entity.ProductInfo;
import com.dralania.mokeng.module.product.adapter.ProductAdapter;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class MallProductPresenter_MembersInjector implements MembersInjector<MallProductPresenter> {
  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<List<ProductInfo>> mListProvider;

  private final Provider<ProductAdapter> mAdapterProvider;

  public MallProductPresenter_MembersInjector(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<List<ProductInfo>> mListProvider,
      Provider<ProductAdapter> mAdapterProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.mListProvider = mListProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<MallProductPresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<List<ProductInfo>> mListProvider,
      Provider<ProductAdapter> mAdapterProvider) {
    return new MallProductPresenter_MembersInjector(
        mErrorHandlerProvider, mAppManagerProvider, mListProvider, mAdapterProvider);
  }

  /**
   * The providers are read in this order and each value is written as given; a null from a
   * provider is stored without any check.
   */
  @Override
  public void injectMembers(MallProductPresenter instance) {
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
    injectMAppManager(instance, mAppManagerProvider.get());
    injectMList(instance, mListProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  /**
   * Works only because the presenter field has no access modifier and this class shares its
   * package.
   */
  public static void injectMErrorHandler(MallProductPresenter instance, RxErrorHandler mErrorHandler) {
    instance.mErrorHandler = mErrorHandler;
  }

  public static void injectMAppManager(MallProductPresenter instance, AppManager mAppManager) {
    instance.mAppManager = mAppManager;
  }

  public static void injectMList(MallProductPresenter instance, List<ProductInfo> mList) {
    instance.mList = mList;
  }

  public static void injectMAdapter(MallProductPresenter instance, ProductAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
