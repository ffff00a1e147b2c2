/*
 * Builds SearchGlobalPresenter instances for Dagger from fifteen javax.inject.Provider handles.
 * Each get() takes a model and a view from two of them for the constructor. It then passes the
 * other thirteen values to the static setters of SearchGlobalPresenter_MembersInjector: an error
 * handler, an app manager, a string-keyed cache and five list/adapter pairs for expert users,
 * interactions, studios, agents and luck entries. Providers are kept unresolved, so no dependency
 * is fetched until get() runs.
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

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * The only state is the provider references, so one factory can serve any number of get() calls.
 * Each call yields a separate presenter.
 */
public final class SearchGlobalPresenter_Factory implements Factory<SearchGlobalPresenter> {
  /**
   * Only the model and root view providers feed the constructor; the thirteen other providers are
   * read after construction.
   */
  private final Provider<SearchGlobalContract.Model> modelProvider;

  private final Provider<SearchGlobalContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<Cache<String, Object>> cacheProvider;

  /**
   * Each list provider is paired with the adapter provider after it: users with ExpertAdapter,
   * interactions with InteractionAdapter3, and so on. The factory fetches each list and adapter
   * separately and does not link them itself.
   */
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
   * Stores the providers without calling them, so nothing is resolved here. A null provider would
   * only fail later, when get() dereferences it.
   */
  public SearchGlobalPresenter_Factory(Provider<SearchGlobalContract.Model> modelProvider,
      Provider<SearchGlobalContract.View> rootViewProvider,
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
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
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

  @Override
  public SearchGlobalPresenter get() {
    // The constructor runs before any setter below, so inside the constructor the thirteen
    // injected fields do not yet hold these values. Code there must not rely on them.
    SearchGlobalPresenter instance = new SearchGlobalPresenter(modelProvider.get(), rootViewProvider.get());
    // Setters run in a fixed order that matches
    // SearchGlobalPresenter_MembersInjector.injectMembers. If a provider's get() throws, the
    // fields set before it stay set and the half-filled instance is never returned.
    SearchGlobalPresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
    SearchGlobalPresenter_MembersInjector.injectMAppManager(instance, mAppManagerProvider.get());
    SearchGlobalPresenter_MembersInjector.injectCache(instance, cacheProvider.get());
    SearchGlobalPresenter_MembersInjector.injectMUserList(instance, mUserListProvider.get());
    SearchGlobalPresenter_MembersInjector.injectMUserAdapter(instance, mUserAdapterProvider.get());
    SearchGlobalPresenter_MembersInjector.injectMInteractionList(instance, mInteractionListProvider.get());
    SearchGlobalPresenter_MembersInjector.injectMInteractionAdapter(instance, mInteractionAdapterProvider.get());
    SearchGlobalPresenter_MembersInjector.injectMStudioList(instance, mStudioListProvider.get());
    SearchGlobalPresenter_MembersInjector.injectMStudioAdapter(instance, mStudioAdapterProvider.get());
    SearchGlobalPresenter_MembersInjector.injectMAgentList(instance, mAgentListProvider.get());
    SearchGlobalPresenter_MembersInjector.injectMAgentAdapter(instance, mAgentAdapterProvider.get());
    SearchGlobalPresenter_MembersInjector.injectMLuckList(instance, mLuckListProvider.get());
    SearchGlobalPresenter_MembersInjector.injectMLuckAdapter(instance, mLuckAdapterProvider.get());
    // The result is fully injected. Whether its lists and adapters are shared with other
    // presenters depends on how their providers behave, not on this class.
    return instance;
  }

  /**
   * Takes the same fifteen providers in the same order as the constructor and adds no checks or
   * caching.
   */
  public static SearchGlobalPresenter_Factory create(
      Provider<SearchGlobalContract.Model> modelProvider,
      Provider<SearchGlobalContract.View> rootViewProvider,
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
    return new SearchGlobalPresenter_Factory(modelProvider, rootViewProvider, mErrorHandlerProvider, mAppManagerProvider, cacheProvider, mUserListProvider, mUserAdapterProvider, mInteractionListProvider, mInteractionAdapterProvider, mStudioListProvider, mStudioAdapterProvider, mAgentListProvider, mAgentAdapterProvider, mLuckListProvider, mLuckAdapterProvider);
  }

  /**
   * Builds a presenter from ready values without any field setting, so the thirteen injectable
   * fields keep whatever the class itself declares. Callers using this must fill them, for example
   * through SearchGlobalPresenter_MembersInjector.
   */
  public static SearchGlobalPresenter newSearchGlobalPresenter(SearchGlobalContract.Model model,
      SearchGlobalContract.View rootView) {
    return new SearchGlobalPresenter(model, rootView);
  }
}
