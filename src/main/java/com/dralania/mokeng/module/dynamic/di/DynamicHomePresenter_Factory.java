/*
 * Dagger factory for DynamicHomePresenter. get() constructs the presenter from the model and view
 * providers, then assigns its four @Inject fields through DynamicHomePresenter_MembersInjector.
 * Every provider is read on each get() call, so whether instances are shared depends on each
 * binding's scope.
 */
package com.dralania.mokeng.module.dynamic.di;

import com.jess.arms.integration.AppManager;
import com.dralania.mokeng.app.data.entity.DynamicInfo;
import com.dralania.mokeng.module.dynamic.adapter.DynamicHomeAdapter;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DynamicHomePresenter_Factory implements Factory<DynamicHomePresenter> {
  /**
   * These two providers feed the constructor, and the other four feed the field assignments.
   */
  private final Provider<DynamicHomeContract.Model> modelProvider;

  private final Provider<DynamicHomeContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<List<DynamicInfo>> mListProvider;

  private final Provider<DynamicHomeAdapter> mAdapterProvider;

  public DynamicHomePresenter_Factory(
      Provider<DynamicHomeContract.Model> modelProvider,
      Provider<DynamicHomeContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<List<DynamicInfo>> mListProvider,
      Provider<DynamicHomeAdapter> mAdapterProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.mListProvider = mListProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  @Override
  public DynamicHomePresenter get() {
    // The fields are assigned only after construction, so the constructor must not use
    // mErrorHandler, mAppManager, mList or mAdapter.
    DynamicHomePresenter instance =
        new DynamicHomePresenter(modelProvider.get(), rootViewProvider.get());
    // Fields are assigned in the order error handler, app manager, list, adapter; the list and the
    // adapter come from separate providers.
    DynamicHomePresenter_MembersInjector.injectMErrorHandler(
        instance, mErrorHandlerProvider.get());
    DynamicHomePresenter_MembersInjector.injectMAppManager(instance, mAppManagerProvider.get());
    DynamicHomePresenter_MembersInjector.injectMList(instance, mListProvider.get());
    DynamicHomePresenter_MembersInjector.injectMAdapter(instance, mAdapterProvider.get());
    return instance;
  }

  /**
   * Builds the factory without calling any provider; instances are made only in get().
   */
  public static DynamicHomePresenter_Factory create(
      Provider<DynamicHomeContract.Model> modelProvider,
      Provider<DynamicHomeContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<List<DynamicInfo>> mListProvider,
      Provider<DynamicHomeAdapter> mAdapterProvider) {
    return new DynamicHomePresenter_Factory(
        modelProvider,
        rootViewProvider,
        mErrorHandlerProvider,
        mAppManagerProvider,
        mListProvider,
        mAdapterProvider);
  }

  /**
   * Constructor-only path: the returned presenter's four injected fields are still null, so the
   * caller must assign them before use.
   */
  public static DynamicHomePresenter newDynamicHomePresenter(
      DynamicHomeContract.Model model, DynamicHomeContract.View rootView) {
    return new DynamicHomePresenter(model, rootView);
  }
}
