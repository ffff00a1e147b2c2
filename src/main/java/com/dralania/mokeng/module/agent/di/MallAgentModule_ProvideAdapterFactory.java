/*
 * Dagger factory that takes the agent list from its provider and hands it to the module's
 * provideAdapter. If the module returns null, it fails with a NullPointerException carrying the
 * shown message. proxyProvideAdapter runs the same check for a caller that already holds a list.
 */
package com.dralania.mokeng.module.agent.di;

import com.dralania.mokeng.app.data.entity.AgentInfo;
import com.dralania.mokeng.module.agent.adapter.MallAgentAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class MallAgentModule_ProvideAdapterFactory implements Factory<MallAgentAdapter> {
  private final MallAgentModule module;

  private final Provider<List<AgentInfo>> listProvider;

  public MallAgentModule_ProvideAdapterFactory(MallAgentModule module,
      Provider<List<AgentInfo>> listProvider) {
    this.module = module;
    this.listProvider = listProvider;
  }

  @Override
  public MallAgentAdapter get() {
    // The list is fetched first and the adapter is built around it; each get repeats both steps.
    return Preconditions.checkNotNull(module.provideAdapter(listProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MallAgentModule_ProvideAdapterFactory create(MallAgentModule module,
      Provider<List<AgentInfo>> listProvider) {
    return new MallAgentModule_ProvideAdapterFactory(module, listProvider);
  }

  public static MallAgentAdapter proxyProvideAdapter(MallAgentModule instance,
      List<AgentInfo> list) {
    return Preconditions.checkNotNull(instance.provideAdapter(list), "Cannot return null from a non-@Nullable @Provides method");
  }
}
