/*
 * Assembles an EvaluationDetailPresenter in two phases: constructor injection with the contract's
 * Model and View, then field injection of the error handler, app manager, reply list and
 * ReplyChildrenAdapter. The field phase goes through the static setters of
 * EvaluationDetailPresenter_MembersInjector. All six dependencies arrive as providers and are
 * resolved only when get() runs, so nothing is built until a presenter is requested.
 */
package com.dralania.mokeng.module.reply.di;

import com.jess.arms.integration.AppManager;
import com.dralania.mokeng.app.data.entity.Reply;
import com.dralania.mokeng.module.reply.adapter.ReplyChildrenAdapter;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class EvaluationDetailPresenter_Factory implements Factory<EvaluationDetailPresenter> {
  private final Provider<EvaluationDetailContract.Model> modelProvider;

  private final Provider<EvaluationDetailContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  /**
   * The list and the adapter come from separate providers, so the presenter and the adapter share
   * one list only if these providers hand out the same object.
   */
  private final Provider<List<Reply>> mListProvider;

  private final Provider<ReplyChildrenAdapter> mAdapterProvider;

  public EvaluationDetailPresenter_Factory(
      Provider<EvaluationDetailContract.Model> modelProvider,
      Provider<EvaluationDetailContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<List<Reply>> mListProvider,
      Provider<ReplyChildrenAdapter> mAdapterProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.mListProvider = mListProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  @Override
  public EvaluationDetailPresenter get() {
    // The constructor has to run first because the setters need an existing instance, so the
    // constructor body cannot rely on the four injected fields, which are assigned only below.
    EvaluationDetailPresenter instance = newEvaluationDetailPresenter(modelProvider.get(), rootViewProvider.get());
    EvaluationDetailPresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
    EvaluationDetailPresenter_MembersInjector.injectMAppManager(instance, mAppManagerProvider.get());
    EvaluationDetailPresenter_MembersInjector.injectMList(instance, mListProvider.get());
    // Each provider is asked exactly once per get(), in the order model, view, error handler, app
    // manager, list, adapter.
    EvaluationDetailPresenter_MembersInjector.injectMAdapter(instance, mAdapterProvider.get());
    return instance;
  }

  public static EvaluationDetailPresenter_Factory create(
      Provider<EvaluationDetailContract.Model> modelProvider,
      Provider<EvaluationDetailContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<List<Reply>> mListProvider,
      Provider<ReplyChildrenAdapter> mAdapterProvider) {
    // Only stores the providers, and resolves nothing until get() is called.
    return new EvaluationDetailPresenter_Factory(modelProvider, rootViewProvider, mErrorHandlerProvider, mAppManagerProvider, mListProvider, mAdapterProvider);
  }

  public static EvaluationDetailPresenter newEvaluationDetailPresenter(
      EvaluationDetailContract.Model model, EvaluationDetailContract.View rootView) {
    // Runs only the constructor with no field injection; callers that use this directly must set
    // the four fields themselves.
    return new EvaluationDetailPresenter(model, rootView);
  }
}
