/*
 * Supplies the AgentInfo list from MallAgentModule.provideList1 for injection. The factory holds
 * no state, so one shared instance serves every caller. Each get() calls the module method again.
 */
package com.dralania.mokeng.module.agent.di;

import com.dralania.mokeng.app.data.entity.AgentInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class MallAgentModule_ProvideList1Factory implements Factory<List<AgentInfo>> {
  /**
   * Stateless, so a single eagerly built instance is returned by every create() call.
   */
  private static final MallAgentModule_ProvideList1Factory INSTANCE = new MallAgentModule_ProvideList1Factory();

  @Override
  public List<AgentInfo> get() {
    // A null list from the module fails here with a NullPointerException rather than reaching the
    // consumer.
    return Preconditions.checkNotNull(
        MallAgentModule.provideList1(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MallAgentModule_ProvideList1Factory create() {
    return INSTANCE;
  }

  public static List<AgentInfo> proxyProvideList1() {
    return Preconditions.checkNotNull(
        MallAgentModule.provideList1(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
