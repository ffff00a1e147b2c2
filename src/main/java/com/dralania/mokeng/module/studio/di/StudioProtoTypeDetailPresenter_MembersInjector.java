/*
 * Fills the error handler and app manager fields of an already built
 * StudioProtoTypeDetailPresenter. injectMembers pulls one value from each provider and delegates
 * to two static setters. The presenter factory also calls those setters directly, so both paths
 * assign the fields the same way.
 */
package com.dralania.mokeng.module.studio.di;

import com.jess.arms.integration.AppManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class StudioProtoTypeDetailPresenter_MembersInjector
    implements MembersInjector<StudioProtoTypeDetailPresenter> {
  private final Provider<RxErrorHandler> mErrorHandlerProvider;
  private final Provider<AppManager> mAppManagerProvider;

  public StudioProtoTypeDetailPresenter_MembersInjector(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mAppManagerProvider = mAppManagerProvider;
  }

  public static MembersInjector<StudioProtoTypeDetailPresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider) {
    return new StudioProtoTypeDetailPresenter_MembersInjector(mErrorHandlerProvider, mAppManagerProvider);
  }

  @Override
  public void injectMembers(StudioProtoTypeDetailPresenter instance) {
    // If the error handler provider throws here, neither field is assigned, because the app
    // manager is requested only afterwards.
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
    injectMAppManager(instance, mAppManagerProvider.get());
  }

  /**
   * Writes the field directly, so the presenter's field must be accessible from this package.
   */
  public static void injectMErrorHandler(StudioProtoTypeDetailPresenter instance, RxErrorHandler mErrorHandler) {
    instance.mErrorHandler = mErrorHandler;
  }

  public static void injectMAppManager(StudioProtoTypeDetailPresenter instance, AppManager mAppManager) {
    instance.mAppManager = mAppManager;
  }
}
