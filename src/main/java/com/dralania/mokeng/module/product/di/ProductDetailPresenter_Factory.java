/*
 * Builds ProductDetailPresenter for Dagger in two stages. The constructor receives the model and
 * the view, and then the members injector's static setters assign the RxErrorHandler and
 * AppManager fields. All four providers are queried only inside get(), and get() does no caching.
 * Each call therefore returns a new presenter with freshly resolved dependencies. The static
 * create() and newProductDetailPresenter helpers let callers build the factory, or a
 * constructor-only presenter, without going through get().
 */
package com.dralania.mokeng.module.product.di;

import com.jess.arms.integration.AppManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class ProductDetailPresenter_Factory implements Factory<ProductDetailPresenter> {
  private final Provider<ProductDetailContract.Model> modelProvider;

  private final Provider<ProductDetailContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  public ProductDetailPresenter_Factory(Provider<ProductDetailContract.Model> modelProvider,
      Provider<ProductDetailContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mAppManagerProvider = mAppManagerProvider;
  }

  @Override
  public ProductDetailPresenter get() {
    // The constructor finishes before either field is set, so the presenter's constructor must not
    // touch mErrorHandler or mAppManager.
    ProductDetailPresenter instance = new ProductDetailPresenter(modelProvider.get(), rootViewProvider.get());
    // Field injection must follow construction, because getProductDetail and addWant both read
    // these fields.
    ProductDetailPresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
    ProductDetailPresenter_MembersInjector.injectMAppManager(instance, mAppManagerProvider.get());
    return instance;
  }

  public static ProductDetailPresenter_Factory create(
      Provider<ProductDetailContract.Model> modelProvider,
      Provider<ProductDetailContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider) {
    return new ProductDetailPresenter_Factory(modelProvider, rootViewProvider, mErrorHandlerProvider, mAppManagerProvider);
  }

  /**
   * This path is constructor-only: the returned presenter has null mErrorHandler and mAppManager
   * until something assigns them, for example ProductDetailPresenter_MembersInjector.
   */
  public static ProductDetailPresenter newProductDetailPresenter(ProductDetailContract.Model model,
      ProductDetailContract.View rootView) {
    return new ProductDetailPresenter(model, rootView);
  }
}
