/*
 * Fills the seven injectable fields of an InteractionAllPresenter after the presenter already
 * exists. injectMembers draws one value from each stored provider and routes it through the
 * matching static setter, while the presenter factory calls those same static setters right after
 * construction, so both paths assign fields identically. Each setter writes straight to a
 * presenter field, so those fields must stay non-private and visible within this package.
 */
package com.dralania.mokeng.module.interaction.di;

import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.cache.Cache;
import com.dralania.mokeng.app.data.entity.InteractionInfo;
import com.dralania.mokeng.app.data.entity.newversion.Topic;
import com.dralania.mokeng.module.interaction.adapter.CircleTopicAdapter2;
import com.dralania.mokeng.module.interaction.adapter.InteractionNewAdapter;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class InteractionAllPresenter_MembersInjector implements MembersInjector<InteractionAllPresenter> {
  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<Cache<String, Object>> cacheProvider;

  private final Provider<List<InteractionInfo>> mListProvider;

  private final Provider<InteractionNewAdapter> mAdapterProvider;

  private final Provider<List<Topic>> mTopicListProvider;

  private final Provider<CircleTopicAdapter2> mTopicAdapterProvider;

  public InteractionAllPresenter_MembersInjector(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<Cache<String, Object>> cacheProvider,
      Provider<List<InteractionInfo>> mListProvider,
      Provider<InteractionNewAdapter> mAdapterProvider,
      Provider<List<Topic>> mTopicListProvider,
      Provider<CircleTopicAdapter2> mTopicAdapterProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.cacheProvider = cacheProvider;
    this.mListProvider = mListProvider;
    this.mAdapterProvider = mAdapterProvider;
    this.mTopicListProvider = mTopicListProvider;
    this.mTopicAdapterProvider = mTopicAdapterProvider;
  }

  /**
   * Returns the injector typed only as MembersInjector; none of the providers are called here.
   */
  public static MembersInjector<InteractionAllPresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<Cache<String, Object>> cacheProvider,
      Provider<List<InteractionInfo>> mListProvider,
      Provider<InteractionNewAdapter> mAdapterProvider,
      Provider<List<Topic>> mTopicListProvider,
      Provider<CircleTopicAdapter2> mTopicAdapterProvider) {
    return new InteractionAllPresenter_MembersInjector(
        mErrorHandlerProvider,
        mAppManagerProvider,
        cacheProvider,
        mListProvider,
        mAdapterProvider,
        mTopicListProvider,
        mTopicAdapterProvider);
  }

  /**
   * Each provider is called once per call, in this fixed order; calling injectMembers again
   * overwrites every field with newly fetched values, and a provider that throws leaves the
   * earlier fields already set.
   */
  @Override
  public void injectMembers(InteractionAllPresenter instance) {
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
    injectMAppManager(instance, mAppManagerProvider.get());
    injectCache(instance, cacheProvider.get());
    injectMList(instance, mListProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
    injectMTopicList(instance, mTopicListProvider.get());
    injectMTopicAdapter(instance, mTopicAdapterProvider.get());
  }

  /**
   * Plain assignment with no null check; passing null clears the field.
   */
  public static void injectMErrorHandler(InteractionAllPresenter instance, RxErrorHandler mErrorHandler) {
    instance.mErrorHandler = mErrorHandler;
  }

  public static void injectMAppManager(InteractionAllPresenter instance, AppManager mAppManager) {
    instance.mAppManager = mAppManager;
  }

  public static void injectCache(InteractionAllPresenter instance, Cache<String, Object> cache) {
    instance.cache = cache;
  }

  /**
   * Stores the list reference itself, not a copy, so later changes made through any holder of that
   * list are seen by the presenter.
   */
  public static void injectMList(InteractionAllPresenter instance, List<InteractionInfo> mList) {
    instance.mList = mList;
  }

  public static void injectMAdapter(InteractionAllPresenter instance, InteractionNewAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }

  /**
   * The same reference rule as the InteractionInfo list setter applies to the topic list.
   */
  public static void injectMTopicList(InteractionAllPresenter instance, List<Topic> mTopicList) {
    instance.mTopicList = mTopicList;
  }

  public static void injectMTopicAdapter(InteractionAllPresenter instance,
      CircleTopicAdapter2 mTopicAdapter) {
    instance.mTopicAdapter = mTopicAdapter;
  }
}
