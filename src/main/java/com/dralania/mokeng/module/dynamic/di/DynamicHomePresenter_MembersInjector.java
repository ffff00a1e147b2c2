/*
 * Assigns DynamicHomePresenter's four @Inject fields from providers, either all at once through
 * injectMembers or one at a time through the static helpers that the presenter factory calls. The
 * helpers write the fields directly, which compiles only while those fields are not private.
 */
package com.dralania.mokeng.module.dynamic.di;

import com.jess.arms.integration.AppManager;
import com.dralania.mokeng.app.data.entity.DynamicInfo;
import com.dralania.mokeng.module.dynamic.adapter.DynamicHomeAdapter;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DynamicHomePresenter_MembersInjector
    implements MembersInjector<DynamicHomePresenter> {
  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<List<DynamicInfo>> mListProvider;

  private final Provider<DynamicHomeAdapter> mAdapterProvider;

  public DynamicHomePresenter_MembersInjector(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<List<DynamicInfo>> mListProvider,
      Provider<DynamicHomeAdapter> mAdapterProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.mListProvider = mListProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  /**
   * Each injectMembers call pulls values from the providers at that time, not when the injector is
   * created.
   */
  public static MembersInjector<DynamicHomePresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<List<DynamicInfo>> mListProvider,
      Provider<DynamicHomeAdapter> mAdapterProvider) {
    return new DynamicHomePresenter_MembersInjector(
        mErrorHandlerProvider, mAppManagerProvider, mListProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(DynamicHomePresenter instance) {
    // Uses the same order as the presenter factory: error handler, app manager, list, adapter.
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
    injectMAppManager(instance, mAppManagerProvider.get());
    injectMList(instance, mListProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static void injectMErrorHandler(
      DynamicHomePresenter instance, RxErrorHandler mErrorHandler) {
    instance.mErrorHandler = mErrorHandler;
  }

  public static void injectMAppManager(DynamicHomePresenter instance, AppManager mAppManager) {
    instance.mAppManager = mAppManager;
  }

  public static void injectMList(DynamicHomePresenter instance, List<DynamicInfo> mList) {
    // Assigns the reference itself, so the presenter works on the very list object the provider
    // returned.
    instance.mList = mList;
  }

  public static void injectMAdapter(DynamicHomePresenter instance, DynamicHomeAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
