/*
 * Dagger members injector that fills four fields of an existing MallAgentPresenter: error handler,
 * app manager, agent list and adapter. injectMembers takes each value from its provider and writes
 * it in that fixed order. MallAgentPresenter_Factory also calls the static setters directly, right
 * after construction.
 */
package com.dralania.mokeng.module.agent.di;

import com.jess.arms.integration.AppManager;
import com.dralania.mokeng.app.data.entity.AgentInfo;
import com.dralania.mokeng.module.agent.adapter.MallAgentAdapter;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class MallAgentPresenter_MembersInjector implements MembersInjector<MallAgentPresenter> {
  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<List<AgentInfo>> mListProvider;

  private final Provider<MallAgentAdapter> mAdapterProvider;

  public MallAgentPresenter_MembersInjector(Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider, Provider<List<AgentInfo>> mListProvider,
      Provider<MallAgentAdapter> mAdapterProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.mListProvider = mListProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<MallAgentPresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider, Provider<AppManager> mAppManagerProvider,
      Provider<List<AgentInfo>> mListProvider, Provider<MallAgentAdapter> mAdapterProvider) {
    return new MallAgentPresenter_MembersInjector(mErrorHandlerProvider, mAppManagerProvider, mListProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(MallAgentPresenter instance) {
    // Each provider is asked once per injection, so calling injectMembers again replaces all four
    // fields with whatever the providers return then.
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
    injectMAppManager(instance, mAppManagerProvider.get());
    injectMList(instance, mListProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  /**
   * Injects the mErrorHandler property.
   */
  public static void injectMErrorHandler(MallAgentPresenter instance, RxErrorHandler mErrorHandler) {
    // Plain assignment with no null check, so a null value is stored as it is.
    instance.mErrorHandler = mErrorHandler;
  }

  /**
   * Injects the mAppManager property.
   */
  public static void injectMAppManager(MallAgentPresenter instance, AppManager mAppManager) {
    instance.mAppManager = mAppManager;
  }

  /**
   * Injects the mList property.
   */
  public static void injectMList(MallAgentPresenter instance, List<AgentInfo> mList) {
    // The presenter keeps the given reference, not a copy, so changes made through it are seen by
    // anything else holding the same list.
    instance.mList = mList;
  }

  /**
   * Injects the mAdapter property.
   */
  public static void injectMAdapter(MallAgentPresenter instance, MallAgentAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
