/*
 * Provides a SearchAgentAdapter to Dagger by passing a List<AgentInfo> from listProvider into
 * SearchGlobalAllModule1.provideAdapter4. The module and provider are captured once, through the
 * constructor or create, and each get call uses both again.
 */
package com.dralania.mokeng.module.home.di;

import com.dralania.mokeng.app.data.entity.AgentInfo;
import com.dralania.mokeng.module.home.adapter.SearchAgentAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class SearchGlobalAllModule1_ProvideAdapter4Factory implements Factory<SearchAgentAdapter> {
  private final SearchGlobalAllModule1 module;

  private final Provider<List<AgentInfo>> listProvider;

  public SearchGlobalAllModule1_ProvideAdapter4Factory(SearchGlobalAllModule1 module,
      Provider<List<AgentInfo>> listProvider) {
    this.module = module;
    this.listProvider = listProvider;
  }

  /**
   * Reads listProvider anew on each call, so the adapter reflects the provider's current list; a
   * null adapter is rejected by checkNotNull, which throws with the message below.
   */
  @Override
  public SearchAgentAdapter get() {
    return Preconditions.checkNotNull(
        module.provideAdapter4(listProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchGlobalAllModule1_ProvideAdapter4Factory create(SearchGlobalAllModule1 module,
      Provider<List<AgentInfo>> listProvider) {
    return new SearchGlobalAllModule1_ProvideAdapter4Factory(module, listProvider);
  }

  /**
   * Applies the same non-null rule as get to a module instance and list given directly by the
   * caller, with no Provider lookup.
   */
  public static SearchAgentAdapter proxyProvideAdapter4(SearchGlobalAllModule1 instance,
      List<AgentInfo> list) {
    return Preconditions.checkNotNull(
        instance.provideAdapter4(list), "Cannot return null from a non-@Nullable @Provides method");
  }
}
