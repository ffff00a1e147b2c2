/*
 * Dagger factory that builds a MallAgentPresenter in two steps. Constructor injection supplies the
 * model and view. Field injection then sets the error handler, app manager, agent list and adapter
 * through the static setters of MallAgentPresenter_MembersInjector. All six dependencies are drawn
 * from their providers anew on each get call.
 */
package com.dralania.mokeng.module.agent.di;

import com.jess.arms.integration.AppManager;
import com.dralania.mokeng.app.data.entity.AgentInfo;
import com.dralania.mokeng.module.agent.adapter.MallAgentAdapter;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class MallAgentPresenter_Factory implements Factory<MallAgentPresenter> {
  private final Provider<MallAgentContract.Model> modelProvider;

  private final Provider<MallAgentContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<List<AgentInfo>> mListProvider;

  private final Provider<MallAgentAdapter> mAdapterProvider;

  public MallAgentPresenter_Factory(Provider<MallAgentContract.Model> modelProvider,
      Provider<MallAgentContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider, Provider<AppManager> mAppManagerProvider,
      Provider<List<AgentInfo>> mListProvider, Provider<MallAgentAdapter> mAdapterProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.mListProvider = mListProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  @Override
  public MallAgentPresenter get() {
    // The constructor runs first, so the four injected fields are still unset while it executes.
    MallAgentPresenter instance = new MallAgentPresenter(modelProvider.get(), rootViewProvider.get());
    MallAgentPresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
    MallAgentPresenter_MembersInjector.injectMAppManager(instance, mAppManagerProvider.get());
    // List and adapter come from separate provider calls. The adapter receives its own list from
    // its factory, so both hold the same list only if that provider returns one shared instance.
    MallAgentPresenter_MembersInjector.injectMList(instance, mListProvider.get());
    MallAgentPresenter_MembersInjector.injectMAdapter(instance, mAdapterProvider.get());
    return instance;
  }

  public static MallAgentPresenter_Factory create(Provider<MallAgentContract.Model> modelProvider,
      Provider<MallAgentContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider, Provider<AppManager> mAppManagerProvider,
      Provider<List<AgentInfo>> mListProvider, Provider<MallAgentAdapter> mAdapterProvider) {
    return new MallAgentPresenter_Factory(modelProvider, rootViewProvider, mErrorHandlerProvider, mAppManagerProvider, mListProvider, mAdapterProvider);
  }

  public static MallAgentPresenter newMallAgentPresenter(MallAgentContract.Model model,
      MallAgentContract.View rootView) {
    // Builds only the constructor part; a caller must set the four fields itself, for example
    // through MallAgentPresenter_MembersInjector.
    return new MallAgentPresenter(model, rootView);
  }
}
