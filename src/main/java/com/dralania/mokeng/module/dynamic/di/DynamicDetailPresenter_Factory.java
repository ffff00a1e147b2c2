/*
 * Creates a DynamicDetailPresenter in two steps. First the model and view go to the constructor.
 * Then the error handler, app manager, reply list and adapter are set as fields through the
 * presenter's members injector. create captures the six providers once, and every get() queries
 * them again. Whether the adapter wraps the same list the presenter holds depends on how the
 * component scopes the list binding.
 */
package com.dralania.mokeng.module.dynamic.di;

import com.jess.arms.integration.AppManager;
import com.dralania.mokeng.app.data.entity.Reply;
import com.dralania.mokeng.module.reply.adapter.ReplyChildrenAdapter;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DynamicDetailPresenter_Factory implements Factory<DynamicDetailPresenter> {
  private final Provider<DynamicDetailContract.Model> modelProvider;

  private final Provider<DynamicDetailContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<List<Reply>> mListProvider;

  private final Provider<ReplyChildrenAdapter> mAdapterProvider;

  public DynamicDetailPresenter_Factory(Provider<DynamicDetailContract.Model> modelProvider,
      Provider<DynamicDetailContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider, Provider<AppManager> mAppManagerProvider,
      Provider<List<Reply>> mListProvider, Provider<ReplyChildrenAdapter> mAdapterProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.mListProvider = mListProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  @Override
  public DynamicDetailPresenter get() {
    // Field injection follows construction, so the presenter's constructor cannot use
    // mErrorHandler, mAppManager, mList or mAdapter, because they are still null there.
    DynamicDetailPresenter instance = newDynamicDetailPresenter(modelProvider.get(), rootViewProvider.get());
    DynamicDetailPresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
    DynamicDetailPresenter_MembersInjector.injectMAppManager(instance, mAppManagerProvider.get());
    DynamicDetailPresenter_MembersInjector.injectMList(instance, mListProvider.get());
    DynamicDetailPresenter_MembersInjector.injectMAdapter(instance, mAdapterProvider.get());
    return instance;
  }

  public static DynamicDetailPresenter_Factory create(
      Provider<DynamicDetailContract.Model> modelProvider,
      Provider<DynamicDetailContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider, Provider<AppManager> mAppManagerProvider,
      Provider<List<Reply>> mListProvider, Provider<ReplyChildrenAdapter> mAdapterProvider) {
    return new DynamicDetailPresenter_Factory(modelProvider, rootViewProvider, mErrorHandlerProvider, mAppManagerProvider, mListProvider, mAdapterProvider);
  }

  /**
   * Lets a component call the constructor directly without a factory instance. No fields are
   * injected on this path, so the caller must run the members injector afterwards.
   */
  public static DynamicDetailPresenter newDynamicDetailPresenter(DynamicDetailContract.Model model,
      DynamicDetailContract.View rootView) {
    return new DynamicDetailPresenter(model, rootView);
  }
}
