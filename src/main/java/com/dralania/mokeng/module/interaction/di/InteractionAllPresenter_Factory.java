/*
 * Assembles an InteractionAllPresenter in two stages: it constructs the presenter from a model and
 * a view, then sets seven fields through the members injector's static setters. The nine providers
 * are stored unchanged and called only inside get, so each get call pulls fresh values from every
 * provider in a fixed order. Because the fields are set after the constructor returns, the
 * presenter's constructor cannot rely on the error handler, app manager, cache, lists or adapters
 * being present yet.
 */
package com.dralania.mokeng.module.interaction.di;

import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.cache.Cache;
import com.dralania.mokeng.app.data.entity.InteractionInfo;
import com.dralania.mokeng.app.data.entity.newversion.Topic;
import com.dralania.mokeng.module.interaction.adapter.CircleTopicAdapter2;
import com.dralania.mokeng.module.interaction.adapter.InteractionNewAdapter;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class InteractionAllPresenter_Factory implements Factory<InteractionAllPresenter> {
  /**
   * Only the model and view providers feed the constructor; the other seven feed field assignment.
   */
  private final Provider<InteractionAllContract.Model> modelProvider;

  private final Provider<InteractionAllContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<Cache<String, Object>> cacheProvider;

  private final Provider<List<InteractionInfo>> mListProvider;

  private final Provider<InteractionNewAdapter> mAdapterProvider;

  private final Provider<List<Topic>> mTopicListProvider;

  private final Provider<CircleTopicAdapter2> mTopicAdapterProvider;

  public InteractionAllPresenter_Factory(
      Provider<InteractionAllContract.Model> modelProvider,
      Provider<InteractionAllContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<Cache<String, Object>> cacheProvider,
      Provider<List<InteractionInfo>> mListProvider,
      Provider<InteractionNewAdapter> mAdapterProvider,
      Provider<List<Topic>> mTopicListProvider,
      Provider<CircleTopicAdapter2> mTopicAdapterProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.cacheProvider = cacheProvider;
    this.mListProvider = mListProvider;
    this.mAdapterProvider = mAdapterProvider;
    this.mTopicListProvider = mTopicListProvider;
    this.mTopicAdapterProvider = mTopicAdapterProvider;
  }

  @Override
  public InteractionAllPresenter get() {
    // Construction comes first so the instance exists before any field is assigned; the model
    // provider is called before the view provider.
    InteractionAllPresenter instance =
        newInteractionAllPresenter(modelProvider.get(), rootViewProvider.get());
    // Field values are fetched and assigned one at a time in this order; if any provider throws,
    // get fails and the partly filled presenter is never returned.
    InteractionAllPresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
    InteractionAllPresenter_MembersInjector.injectMAppManager(instance, mAppManagerProvider.get());
    InteractionAllPresenter_MembersInjector.injectCache(instance, cacheProvider.get());
    // The list and its adapter come from separate providers, so the adapter wraps the same list
    // object as mList only if those providers share one instance.
    InteractionAllPresenter_MembersInjector.injectMList(instance, mListProvider.get());
    InteractionAllPresenter_MembersInjector.injectMAdapter(instance, mAdapterProvider.get());
    InteractionAllPresenter_MembersInjector.injectMTopicList(instance, mTopicListProvider.get());
    InteractionAllPresenter_MembersInjector.injectMTopicAdapter(instance, mTopicAdapterProvider.get());
    return instance;
  }

  public static InteractionAllPresenter_Factory create(
      Provider<InteractionAllContract.Model> modelProvider,
      Provider<InteractionAllContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<Cache<String, Object>> cacheProvider,
      Provider<List<InteractionInfo>> mListProvider,
      Provider<InteractionNewAdapter> mAdapterProvider,
      Provider<List<Topic>> mTopicListProvider,
      Provider<CircleTopicAdapter2> mTopicAdapterProvider) {
    return new InteractionAllPresenter_Factory(
        modelProvider,
        rootViewProvider,
        mErrorHandlerProvider,
        mAppManagerProvider,
        cacheProvider,
        mListProvider,
        mAdapterProvider,
        mTopicListProvider,
        mTopicAdapterProvider);
  }

  /**
   * Plain constructor call with no field injection; a presenter made this way leaves all seven
   * injected fields unset until the setters run.
   */
  public static InteractionAllPresenter newInteractionAllPresenter(
      InteractionAllContract.Model model, InteractionAllContract.View view) {
    return new InteractionAllPresenter(model, view);
  }
}
