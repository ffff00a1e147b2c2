/*
 * Assembles a TangramMorePresenter in two stages. First the constructor receives the model and the
 * view. Then four fields (error handler, app manager, product list, adapter) are filled in through
 * the static setters of TangramMorePresenter_MembersInjector. Each of the six providers is queried
 * once per get() call, so every call yields a new presenter. newTangramMorePresenter performs only
 * the constructor stage and leaves those four fields to be injected separately.
 */
package com.dralania.mokeng.module.main.di;

import com.jess.arms.integration.AppManager;
import com.dralania.mokeng.app.data.entity.ProductInfo;
import com.dralania.mokeng.module.product.adapter.ProductAdapter;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class TangramMorePresenter_Factory implements Factory<TangramMorePresenter> {
  private final Provider<TangramMoreContract.Model> modelProvider;

  private final Provider<TangramMoreContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<List<ProductInfo>> mListProvider;

  private final Provider<ProductAdapter> mAdapterProvider;

  public TangramMorePresenter_Factory(
      Provider<TangramMoreContract.Model> modelProvider,
      Provider<TangramMoreContract.View> rootViewProvider,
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
  public TangramMorePresenter get() {
    // The constructor must run first, because field injection needs an existing instance. As a
    // result, the presenter's constructor can rely only on the model and the view; the other four
    // fields are still unassigned while it runs.
    TangramMorePresenter instance =
        new TangramMorePresenter(modelProvider.get(), rootViewProvider.get());
    TangramMorePresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
    TangramMorePresenter_MembersInjector.injectMAppManager(instance, mAppManagerProvider.get());
    // The list and the adapter come from separate providers. This field and the list given to
    // provideAdapter are the same object only if the list provider returns a shared instance.
    TangramMorePresenter_MembersInjector.injectMList(instance, mListProvider.get());
    TangramMorePresenter_MembersInjector.injectMAdapter(instance, mAdapterProvider.get());
    return instance;
  }

  public static TangramMorePresenter_Factory create(
      Provider<TangramMoreContract.Model> modelProvider,
      Provider<TangramMoreContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<List<ProductInfo>> mListProvider,
      Provider<ProductAdapter> mAdapterProvider) {
    return new TangramMorePresenter_Factory(
        modelProvider,
        rootViewProvider,
        mErrorHandlerProvider,
        mAppManagerProvider,
        mListProvider,
        mAdapterProvider);
  }

  public static TangramMorePresenter newTangramMorePresenter(
      TangramMoreContract.Model model, TangramMoreContract.View rootView) {
    return new TangramMorePresenter(model, rootView);
  }
}
