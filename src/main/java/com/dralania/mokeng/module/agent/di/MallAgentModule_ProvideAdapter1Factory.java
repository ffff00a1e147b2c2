/*
 * Supplies MallAgentAdapter instances for dependency injection by passing a list from listProvider
 * to MallAgentModule.provideAdapter1. get() fetches the list from the provider on each call.
 * proxyProvideAdapter1 makes the same module call for a list the caller already has.
 */
package com.dralania.mokeng.module.agent.di;

import com.dralania.mokeng.app.data.entity.AgentInfo;
import com.dralania.mokeng.module.agent.adapter.MallAgentAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class MallAgentModule_ProvideAdapter1Factory implements Factory<MallAgentAdapter> {
  private final Provider<List<AgentInfo>> listProvider;

  public MallAgentModule_ProvideAdapter1Factory(Provider<List<AgentInfo>> listProvider) {
    this.listProvider = listProvider;
  }

  @Override
  public MallAgentAdapter get() {
    // If the module method returns null, this throws a NullPointerException with the given message
    // instead of injecting null.
    return Preconditions.checkNotNull(
        MallAgentModule.provideAdapter1(listProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Wraps the provider without calling it, so the list is only fetched when get() runs.
   */
  public static MallAgentModule_ProvideAdapter1Factory create(
      Provider<List<AgentInfo>> listProvider) {
    return new MallAgentModule_ProvideAdapter1Factory(listProvider);
  }

  /**
   * Skips the provider and applies the same null check to a list passed in directly.
   */
  public static MallAgentAdapter proxyProvideAdapter1(List<AgentInfo> list) {
    return Preconditions.checkNotNull(
        MallAgentModule.provideAdapter1(list),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
