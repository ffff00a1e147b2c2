/*
 * Fills the presenter's two package-visible @Inject fields, mErrorHandler and mAppManager.
 * injectMembers resolves both providers and assigns their values. The static inject methods let
 * ProductDetailPresenter_Factory assign the same fields from values it already holds. Direct field
 * assignment works only because this class is in the presenter's package.
 */
package com.dralania.mokeng.module.product.di;

import com.jess.arms.integration.AppManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class ProductDetailPresenter_MembersInjector implements MembersInjector<ProductDetailPresenter> {
  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  public ProductDetailPresenter_MembersInjector(Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mAppManagerProvider = mAppManagerProvider;
  }

  public static MembersInjector<ProductDetailPresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider) {
    return new ProductDetailPresenter_MembersInjector(mErrorHandlerProvider, mAppManagerProvider);
  }

  @Override
  public void injectMembers(ProductDetailPresenter instance) {
    // Order does not matter here, since the two fields are independent of each other.
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
    injectMAppManager(instance, mAppManagerProvider.get());
  }

  /**
   * This is a plain assignment with no null check, so passing null leaves the field null.
   */
  public static void injectMErrorHandler(ProductDetailPresenter instance,
      RxErrorHandler mErrorHandler) {
    instance.mErrorHandler = mErrorHandler;
  }

  public static void injectMAppManager(ProductDetailPresenter instance, AppManager mAppManager) {
    instance.mAppManager = mAppManager;
  }
}
