/*
 * Fills the injectable fields of an already constructed SearchGlobalPresenter. injectMembers pulls
 * one value from each of its thirteen providers and passes it to a matching static setter, which
 * writes straight into the presenter's field. The static setters need no injector instance, so
 * SearchGlobalPresenter_Factory calls them directly after constructing a presenter, while
 * injectMembers serves presenters built elsewhere. The constructor's model and view are not
 * handled here.
 */
package com.dralania.mokeng.module.home.di;

import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.cache.Cache;
import com.dralania.mokeng.app.data.entity.AgentInfo;
import com.dralania.mokeng.app.data.entity.InteractionInfo;
import com.dralania.mokeng.app.data.entity.LuckInfo;
import com.dralania.mokeng.app.data.entity.StudioInfo;
import com.dralania.mokeng.app.data.entity.UserExpertInfo;
import com.dralania.mokeng.module.home.adapter.SearchAgentAdapter;
import com.dralania.mokeng.module.home.adapter.SearchLuckAdapter;
import com.dralania.mokeng.module.home.adapter.SearchStudioAdapter;
import com.dralania.mokeng.module.interaction.adapter.ExpertAdapter;
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter3;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Holds providers only: it never creates a presenter and keeps no reference to the instances it
 * injects.
 */
public final class SearchGlobalPresenter_MembersInjector implements MembersInjector<SearchGlobalPresenter> {
  /**
   * The thirteen provider fields mirror the factory's, minus model and root view. Each one feeds
   * exactly one setter below.
   */
  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<Cache<String, Object>> cacheProvider;

  private final Provider<List<UserExpertInfo>> mUserListProvider;

  private final Provider<ExpertAdapter> mUserAdapterProvider;

  private final Provider<List<InteractionInfo>> mInteractionListProvider;

  private final Provider<InteractionAdapter3> mInteractionAdapterProvider;

  private final Provider<List<StudioInfo>> mStudioListProvider;

  private final Provider<SearchStudioAdapter> mStudioAdapterProvider;

  private final Provider<List<AgentInfo>> mAgentListProvider;

  private final Provider<SearchAgentAdapter> mAgentAdapterProvider;

  private final Provider<List<LuckInfo>> mLuckListProvider;

  private final Provider<SearchLuckAdapter> mLuckAdapterProvider;

  /**
   * Keeps the providers unresolved, so values are fetched anew on every injectMembers call.
   * Injecting two presenters calls each provider twice.
   */
  public SearchGlobalPresenter_MembersInjector(
      Provider<RxErrorHandler> mErrorHandlerProvider, Provider<AppManager> mAppManagerProvider,
      Provider<Cache<String, Object>> cacheProvider,
      Provider<List<UserExpertInfo>> mUserListProvider,
      Provider<ExpertAdapter> mUserAdapterProvider,
      Provider<List<InteractionInfo>> mInteractionListProvider,
      Provider<InteractionAdapter3> mInteractionAdapterProvider,
      Provider<List<StudioInfo>> mStudioListProvider,
      Provider<SearchStudioAdapter> mStudioAdapterProvider,
      Provider<List<AgentInfo>> mAgentListProvider,
      Provider<SearchAgentAdapter> mAgentAdapterProvider,
      Provider<List<LuckInfo>> mLuckListProvider,
      Provider<SearchLuckAdapter> mLuckAdapterProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.cacheProvider = cacheProvider;
    this.mUserListProvider = mUserListProvider;
    this.mUserAdapterProvider = mUserAdapterProvider;
    this.mInteractionListProvider = mInteractionListProvider;
    this.mInteractionAdapterProvider = mInteractionAdapterProvider;
    this.mStudioListProvider = mStudioListProvider;
    this.mStudioAdapterProvider = mStudioAdapterProvider;
    this.mAgentListProvider = mAgentListProvider;
    this.mAgentAdapterProvider = mAgentAdapterProvider;
    this.mLuckListProvider = mLuckListProvider;
    this.mLuckAdapterProvider = mLuckAdapterProvider;
  }

  /**
   * Returns the injector typed as the MembersInjector interface. Parameters follow the same order
   * as the constructor and the field declarations.
   */
  public static MembersInjector<SearchGlobalPresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider, Provider<AppManager> mAppManagerProvider,
      Provider<Cache<String, Object>> cacheProvider,
      Provider<List<UserExpertInfo>> mUserListProvider,
      Provider<ExpertAdapter> mUserAdapterProvider,
      Provider<List<InteractionInfo>> mInteractionListProvider,
      Provider<InteractionAdapter3> mInteractionAdapterProvider,
      Provider<List<StudioInfo>> mStudioListProvider,
      Provider<SearchStudioAdapter> mStudioAdapterProvider,
      Provider<List<AgentInfo>> mAgentListProvider,
      Provider<SearchAgentAdapter> mAgentAdapterProvider,
      Provider<List<LuckInfo>> mLuckListProvider,
      Provider<SearchLuckAdapter> mLuckAdapterProvider) {
    return new SearchGlobalPresenter_MembersInjector(mErrorHandlerProvider, mAppManagerProvider, cacheProvider, mUserListProvider, mUserAdapterProvider, mInteractionListProvider, mInteractionAdapterProvider, mStudioListProvider, mStudioAdapterProvider, mAgentListProvider, mAgentAdapterProvider, mLuckListProvider, mLuckAdapterProvider);
  }

  /**
   * Overwrites all thirteen fields even if they already hold values. Calling it twice on one
   * presenter replaces each field with whatever the providers return the second time.
   */
  @Override
  public void injectMembers(SearchGlobalPresenter instance) {
    // Order is fixed: error handler, app manager, cache, then the five list/adapter pairs. A
    // provider that throws stops the sequence, leaving earlier fields set and later ones
    // untouched.
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
    injectMAppManager(instance, mAppManagerProvider.get());
    injectCache(instance, cacheProvider.get());
    // Each list and its adapter come from separate providers. This code does not hand the list to
    // the adapter, so any link between them lies in the providers or the presenter.
    injectMUserList(instance, mUserListProvider.get());
    injectMUserAdapter(instance, mUserAdapterProvider.get());
    injectMInteractionList(instance, mInteractionListProvider.get());
    injectMInteractionAdapter(instance, mInteractionAdapterProvider.get());
    injectMStudioList(instance, mStudioListProvider.get());
    injectMStudioAdapter(instance, mStudioAdapterProvider.get());
    injectMAgentList(instance, mAgentListProvider.get());
    injectMAgentAdapter(instance, mAgentAdapterProvider.get());
    injectMLuckList(instance, mLuckListProvider.get());
    injectMLuckAdapter(instance, mLuckAdapterProvider.get());
  }

  /**
   * Each static setter is a single plain assignment with no null check, so a null argument is
   * stored as is. The target field must be reachable from this package for the write to compile.
   */
  public static void injectMErrorHandler(SearchGlobalPresenter instance,
      RxErrorHandler mErrorHandler) {
    instance.mErrorHandler = mErrorHandler;
  }

  public static void injectMAppManager(SearchGlobalPresenter instance, AppManager mAppManager) {
    instance.mAppManager = mAppManager;
  }

  /**
   * Cache keys are strings and values are plain Objects, so readers of this field must cast what
   * they fetch.
   */
  public static void injectCache(SearchGlobalPresenter instance, Cache<String, Object> cache) {
    instance.cache = cache;
  }

  /**
   * Only the list reference is stored, not a copy of its items, so changes made through either
   * reference are seen by both.
   */
  public static void injectMUserList(SearchGlobalPresenter instance,
      List<UserExpertInfo> mUserList) {
    instance.mUserList = mUserList;
  }

  public static void injectMUserAdapter(SearchGlobalPresenter instance,
      ExpertAdapter mUserAdapter) {
    instance.mUserAdapter = mUserAdapter;
  }

  public static void injectMInteractionList(SearchGlobalPresenter instance,
      List<InteractionInfo> mInteractionList) {
    instance.mInteractionList = mInteractionList;
  }

  public static void injectMInteractionAdapter(SearchGlobalPresenter instance,
      InteractionAdapter3 mInteractionAdapter) {
    instance.mInteractionAdapter = mInteractionAdapter;
  }

  public static void injectMStudioList(SearchGlobalPresenter instance,
      List<StudioInfo> mStudioList) {
    instance.mStudioList = mStudioList;
  }

  public static void injectMStudioAdapter(SearchGlobalPresenter instance,
      SearchStudioAdapter mStudioAdapter) {
    instance.mStudioAdapter = mStudioAdapter;
  }

  public static void injectMAgentList(SearchGlobalPresenter instance,
      List<AgentInfo> mAgentList) {
    instance.mAgentList = mAgentList;
  }

  public static void injectMAgentAdapter(SearchGlobalPresenter instance,
      SearchAgentAdapter mAgentAdapter) {
    instance.mAgentAdapter = mAgentAdapter;
  }

  public static void injectMLuckList(SearchGlobalPresenter instance,
      List<LuckInfo> mLuckList) {
    instance.mLuckList = mLuckList;
  }

  public static void injectMLuckAdapter(SearchGlobalPresenter instance,
      SearchLuckAdapter mLuckAdapter) {
    // This is the last setter in the sequence. Adding a new injected field means adding a provider
    // field, a constructor and create() parameter, a line in injectMembers and a setter like this
    // one. The matching pieces must also go in SearchGlobalPresenter_Factory.
    instance.mLuckAdapter = mLuckAdapter;
  }
}
