/*
 * Sets the four injectable fields of an already constructed ReplyPresenter. injectMembers resolves
 * the error handler, app manager, reply list and ReplyAdapter providers and passes each value to
 * its static setter. ReplyPresenter_Factory calls those same setters right after construction, so
 * both routes assign the fields the same way.
 */
package com.dralania.mokeng.module.reply.di;

import com.jess.arms.integration.AppManager;
import com.dralania.mokeng.app.data.entity.Reply;
import com.dralania.mokeng.module.reply.adapter.ReplyAdapter;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class ReplyPresenter_MembersInjector implements MembersInjector<ReplyPresenter> {
  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<List<Reply>> mListProvider;

  private final Provider<ReplyAdapter> mAdapterProvider;

  public ReplyPresenter_MembersInjector(Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider, Provider<List<Reply>> mListProvider,
      Provider<ReplyAdapter> mAdapterProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.mListProvider = mListProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<ReplyPresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<List<Reply>> mListProvider,
      Provider<ReplyAdapter> mAdapterProvider) {
    return new ReplyPresenter_MembersInjector(mErrorHandlerProvider, mAppManagerProvider, mListProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(ReplyPresenter instance) {
    // Providers are resolved in this order on every call, and each assignment overwrites the
    // previous value, so a second injection replaces all four dependencies.
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
    injectMAppManager(instance, mAppManagerProvider.get());
    injectMList(instance, mListProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static void injectMErrorHandler(ReplyPresenter instance, RxErrorHandler mErrorHandler) {
    // This is a plain field assignment, so the field must be reachable from this package, and null
    // is stored without complaint.
    instance.mErrorHandler = mErrorHandler;
  }

  public static void injectMAppManager(ReplyPresenter instance, AppManager mAppManager) {
    instance.mAppManager = mAppManager;
  }

  public static void injectMList(ReplyPresenter instance, List<Reply> mList) {
    // Keeps the caller's list reference rather than a copy, so edits made through either side show
    // up in the other.
    instance.mList = mList;
  }

  public static void injectMAdapter(ReplyPresenter instance, ReplyAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
