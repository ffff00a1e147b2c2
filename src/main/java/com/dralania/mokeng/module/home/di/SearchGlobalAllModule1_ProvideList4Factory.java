/*
 * Obtains the List<AgentInfo> from SearchGlobalAllModule1.provideList4, either through get on a
 * factory created with a module or through the static proxy. Neither path stores the list; each
 * call goes back to the module. A null return fails in checkNotNull with a NullPointerException
 * instead of being passed on.
 */
package com.dralania.mokeng.module.home.di;

import com.dralania.mokeng.app.data.entity.AgentInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class SearchGlobalAllModule1_ProvideList4Factory implements Factory<List<AgentInfo>> {
  private final SearchGlobalAllModule1 module;

  public SearchGlobalAllModule1_ProvideList4Factory(SearchGlobalAllModule1 module) {
    this.module = module;
  }

  @Override
  public List<AgentInfo> get() {
    return Preconditions.checkNotNull(module.provideList4(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchGlobalAllModule1_ProvideList4Factory create(SearchGlobalAllModule1 module) {
    return new SearchGlobalAllModule1_ProvideList4Factory(module);
  }

  public static List<AgentInfo> proxyProvideList4(SearchGlobalAllModule1 instance) {
    return Preconditions.checkNotNull(instance.provideList4(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
