/*
 * Creates a TangramPresenter by passing the model and the view to its constructor. It then sets
 * the error handler, app manager, product list and adapter through the static helpers in
 * TangramPresenter_MembersInjector. All six providers are read on every get() call and nothing is
 * cached, so each call returns a separate presenter. newTangramPresenter stops after the
 * constructor, so a caller using it must inject the remaining four fields itself.
 */
package com.dralania.mokeng.module.main.di;

import com.jess.arms.integration.AppManager;
import com.dralania.mokeng.app.data.entity.ProductInfo;
import com.dralania.mokeng.module.product.adapter.ProductAdapter;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class TangramPresenter_Factory implements Factory<TangramPresenter> {
  private final Provider<TangramContract.Model> modelProvider;

  private final Provider<TangramContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<List<ProductInfo>> mListProvider;

  private final Provider<ProductAdapter> mAdapterProvider;

  public TangramPresenter_Factory(
      Provider<TangramContract.Model> modelProvider,
      Provider<TangramContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<List<ProductInfo>> mListProvider,
      Provider<ProductAdapter> mAdapterProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.mListProvider = mListProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  @Override
  public TangramPresenter get() {
    // The instance has to exist before its fields can be set. Code in the TangramPresenter
    // constructor therefore sees only the model and the view, with the other four fields still
    // unassigned.
    TangramPresenter instance = new TangramPresenter(modelProvider.get(), rootViewProvider.get());
    TangramPresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
    TangramPresenter_MembersInjector.injectMAppManager(instance, mAppManagerProvider.get());
    // The list and the adapter are fetched independently. This field and the list given to
    // provideAdapter are the same object only if the list provider returns a shared instance.
    TangramPresenter_MembersInjector.injectMList(instance, mListProvider.get());
    TangramPresenter_MembersInjector.injectMAdapter(instance, mAdapterProvider.get());
    return instance;
  }

  public static TangramPresenter_Factory create(
      Provider<TangramContract.Model> modelProvider,
      Provider<TangramContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<List<ProductInfo>> mListProvider,
      Provider<ProductAdapter> mAdapterProvider) {
    return new TangramPresenter_Factory(
        modelProvider,
        rootViewProvider,
        mErrorHandlerProvider,
        mAppManagerProvider,
        mListProvider,
        mAdapterProvider);
  }

  public static TangramPresenter newTangramPresenter(
      TangramContract.Model model, TangramContract.View rootView) {
    return new TangramPresenter(model, rootView);
  }
}
