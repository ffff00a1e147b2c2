/*
 * Fills the four injectable fields of an existing EvaluationDetailPresenter: error handler, app
 * manager, reply list and ReplyChildrenAdapter. injectMembers resolves each provider and hands the
 * value to one static setter per field. EvaluationDetailPresenter_Factory calls those same setters
 * right after it constructs the presenter, so both routes assign the fields the same way.
 */
package com.dralania.mokeng.module.reply.di;

import com.jess.arms.integration.AppManager;
import com.dralania.mokeng.app.data.entity.Reply;
import com.dralania.mokeng.module.reply.adapter.ReplyChildrenAdapter;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class EvaluationDetailPresenter_MembersInjector implements MembersInjector<EvaluationDetailPresenter> {
  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<List<Reply>> mListProvider;

  private final Provider<ReplyChildrenAdapter> mAdapterProvider;

  public EvaluationDetailPresenter_MembersInjector(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<List<Reply>> mListProvider,
      Provider<ReplyChildrenAdapter> mAdapterProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.mListProvider = mListProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<EvaluationDetailPresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<List<Reply>> mListProvider,
      Provider<ReplyChildrenAdapter> mAdapterProvider) {
    return new EvaluationDetailPresenter_MembersInjector(mErrorHandlerProvider, mAppManagerProvider, mListProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(EvaluationDetailPresenter instance) {
    // Every call pulls fresh values from all four providers and overwrites whatever the fields
    // held before, so injecting the same presenter twice replaces its dependencies.
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
    injectMAppManager(instance, mAppManagerProvider.get());
    injectMList(instance, mListProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static void injectMErrorHandler(EvaluationDetailPresenter instance,
      RxErrorHandler mErrorHandler) {
    // These are direct field writes, so the fields must be visible from this package, and a null
    // argument is stored as is.
    instance.mErrorHandler = mErrorHandler;
  }

  public static void injectMAppManager(EvaluationDetailPresenter instance, AppManager mAppManager) {
    instance.mAppManager = mAppManager;
  }

  public static void injectMList(EvaluationDetailPresenter instance, List<Reply> mList) {
    // Stores the list reference itself with no copy, so later changes to that list are seen
    // through the presenter.
    instance.mList = mList;
  }

  public static void injectMAdapter(EvaluationDetailPresenter instance,
      ReplyChildrenAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
