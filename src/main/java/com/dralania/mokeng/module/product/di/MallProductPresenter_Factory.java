/*
 * Builds MallProductPresenter for Dagger: it calls the constructor with the model and view and
 * then sets the four field-injected members through MallProductPresenter_MembersInjector. The six
 * Providers are kept from construction and read again on every get().
 */
package com.dralania.mokeng.module.product.di;

import com.jess.arms.integration.AppManager;
import com.dralania.mokeng.app.data.entity.ProductInfo;
import com.dralania.mokeng.module.product.adapter.ProductAdapter;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class MallProductPresenter_Factory implements Factory<MallProductPresenter> {
  /**
   * Model and view go to the constructor; the other four providers serve field injection.
   */
  private final Provider<MallProductContract.Model> modelProvider;

  private final Provider<MallProductContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<List<ProductInfo>> mListProvider;

  private final Provider<ProductAdapter> mAdapterProvider;

  public MallProductPresenter_Factory(
      Provider<MallProductContract.Model> modelProvider,
      Provider<MallProductContract.View> rootViewProvider,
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
  public MallProductPresenter get() {
    // Fields are assigned only after construction, so the constructor must not read mErrorHandler,
    // mAppManager, mList or mAdapter; they are still null there.
    MallProductPresenter instance =
        newMallProductPresenter(modelProvider.get(), rootViewProvider.get());
    MallProductPresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
    MallProductPresenter_MembersInjector.injectMAppManager(instance, mAppManagerProvider.get());
    MallProductPresenter_MembersInjector.injectMList(instance, mListProvider.get());
    MallProductPresenter_MembersInjector.injectMAdapter(instance, mAdapterProvider.get());
    return instance;
  }

  public static MallProductPresenter_Factory create(
      Provider<MallProductContract.Model> modelProvider,
      Provider<MallProductContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<List<ProductInfo>> mListProvider,
      Provider<ProductAdapter> mAdapterProvider) {
    return new MallProductPresenter_Factory(
        modelProvider,
        rootViewProvider,
        mErrorHandlerProvider,
        mAppManagerProvider,
        mListProvider,
        mAdapterProvider);
  }

  /**
   * Static constructor call for code that already holds the model and view and will do the field
   * injection itself.
   */
  public static MallProductPresenter newMallProductPresenter(
      MallProductContract.Model model, MallProductContract.View rootView) {
    return new MallProductPresenter(model, rootView);
  }
}
