/*
 * Creates an InteractionAdapter3 for Dagger through SearchGlobalAllModule1.provideAdapter5,
 * feeding it a List<InteractionInfo> obtained from listProvider. The module and provider are held
 * from construction, through the constructor or create, and both are consulted again on every get.
 */
package com.dralania.mokeng.module.home.di;

import com.dralania.mokeng.app.data.entity.InteractionInfo;
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class SearchGlobalAllModule1_ProvideAdapter5Factory implements Factory<InteractionAdapter3> {
  private final SearchGlobalAllModule1 module;

  private final Provider<List<InteractionInfo>> listProvider;

  public SearchGlobalAllModule1_ProvideAdapter5Factory(SearchGlobalAllModule1 module,
      Provider<List<InteractionInfo>> listProvider) {
    this.module = module;
    this.listProvider = listProvider;
  }

  /**
   * Calls listProvider on every request, so no list or adapter is cached here; if provideAdapter5
   * returns null, checkNotNull throws with the message below.
   */
  @Override
  public InteractionAdapter3 get() {
    return Preconditions.checkNotNull(
        module.provideAdapter5(listProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchGlobalAllModule1_ProvideAdapter5Factory create(SearchGlobalAllModule1 module,
      Provider<List<InteractionInfo>> listProvider) {
    return new SearchGlobalAllModule1_ProvideAdapter5Factory(module, listProvider);
  }

  /**
   * Same check as get for callers that already hold the module and list, so listProvider is not
   * used.
   */
  public static InteractionAdapter3 proxyProvideAdapter5(SearchGlobalAllModule1 instance,
      List<InteractionInfo> list) {
    return Preconditions.checkNotNull(
        instance.provideAdapter5(list), "Cannot return null from a non-@Nullable @Provides method");
  }
}
