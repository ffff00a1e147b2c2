/*
 * Builds a ReplyPresenter by calling its constructor with the ReplyContract Model and View, then
 * setting its error handler, app manager, reply list and ReplyAdapter through the static setters
 * of ReplyPresenter_MembersInjector. The six providers are stored at construction and resolved
 * only inside get().
 */
package com.dralania.mokeng.module.reply.di;

import com.jess.arms.integration.AppManager;
import com.dralania.mokeng.app.data.entity.Reply;
import com.dralania.mokeng.module.reply.adapter.ReplyAdapter;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class ReplyPresenter_Factory implements Factory<ReplyPresenter> {
  private final Provider<ReplyContract.Model> modelProvider;

  private final Provider<ReplyContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<List<Reply>> mListProvider;

  private final Provider<ReplyAdapter> mAdapterProvider;

  public ReplyPresenter_Factory(Provider<ReplyContract.Model> modelProvider,
      Provider<ReplyContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider, Provider<AppManager> mAppManagerProvider,
      Provider<List<Reply>> mListProvider, Provider<ReplyAdapter> mAdapterProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.mListProvider = mListProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  @Override
  public ReplyPresenter get() {
    // The presenter must exist before its fields can be assigned, so the constructor body runs
    // while those four fields are still unset.
    ReplyPresenter instance = newReplyPresenter(modelProvider.get(), rootViewProvider.get());
    ReplyPresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
    ReplyPresenter_MembersInjector.injectMAppManager(instance, mAppManagerProvider.get());
    // The list and the adapter are fetched from separate providers, so the presenter and the
    // adapter share one list only if those providers hand out the same object.
    ReplyPresenter_MembersInjector.injectMList(instance, mListProvider.get());
    ReplyPresenter_MembersInjector.injectMAdapter(instance, mAdapterProvider.get());
    return instance;
  }

  public static ReplyPresenter_Factory create(Provider<ReplyContract.Model> modelProvider,
      Provider<ReplyContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider, Provider<AppManager> mAppManagerProvider,
      Provider<List<Reply>> mListProvider, Provider<ReplyAdapter> mAdapterProvider) {
    // Only stores the providers; no dependency is resolved until get().
    return new ReplyPresenter_Factory(modelProvider, rootViewProvider, mErrorHandlerProvider, mAppManagerProvider, mListProvider, mAdapterProvider);
  }

  public static ReplyPresenter newReplyPresenter(ReplyContract.Model model,
      ReplyContract.View rootView) {
    // Runs only the constructor, so callers using this directly must inject the four fields
    // themselves.
    return new ReplyPresenter(model, rootView);
  }
}
