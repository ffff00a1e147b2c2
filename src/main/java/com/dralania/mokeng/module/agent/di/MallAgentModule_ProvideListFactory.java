/*
 * Dagger factory that returns the list made by MallAgentModule.provideList and rejects a null
 * result with a NullPointerException. The static proxyProvideList applies the same check for a
 * caller holding the module directly.
 */
package com.dralania.mokeng.module.agent.di;

import com.dralania.mokeng.app.data.entity.AgentInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class MallAgentModule_ProvideListFactory implements Factory<List<AgentInfo>> {
  private final MallAgentModule module;

  public MallAgentModule_ProvideListFactory(MallAgentModule module) {
    this.module = module;
  }

  @Override
  public List<AgentInfo> get() {
    return Preconditions.checkNotNull(module.provideList(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MallAgentModule_ProvideListFactory create(MallAgentModule module) {
    return new MallAgentModule_ProvideListFactory(module);
  }

  public static List<AgentInfo> proxyProvideList(MallAgentModule instance) {
    return Preconditions.checkNotNull(instance.provideList(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
