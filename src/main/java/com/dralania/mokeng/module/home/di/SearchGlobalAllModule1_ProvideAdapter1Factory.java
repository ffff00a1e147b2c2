/*
 * Supplies an ExpertAdapter to Dagger by handing a List<UserExpertInfo> from listProvider to
 * SearchGlobalAllModule1.provideAdapter1. The module and provider are fixed when the factory is
 * built, through the constructor or create, and are read again on every get.
 */
package com.dralania.mokeng.module.home.di;

import com.dralania.mokeng.app.data.entity.UserExpertInfo;
import com.dralania.mokeng.module.interaction.adapter.ExpertAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class SearchGlobalAllModule1_ProvideAdapter1Factory implements Factory<ExpertAdapter> {
  private final SearchGlobalAllModule1 module;

  private final Provider<List<UserExpertInfo>> listProvider;

  public SearchGlobalAllModule1_ProvideAdapter1Factory(SearchGlobalAllModule1 module,
      Provider<List<UserExpertInfo>> listProvider) {
    this.module = module;
    this.listProvider = listProvider;
  }

  /**
   * Asks listProvider for the list on each call, so each adapter is built from the list current at
   * that moment; a null adapter makes checkNotNull throw with the message below instead of being
   * returned.
   */
  @Override
  public ExpertAdapter get() {
    return Preconditions.checkNotNull(
        module.provideAdapter1(listProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchGlobalAllModule1_ProvideAdapter1Factory create(SearchGlobalAllModule1 module,
      Provider<List<UserExpertInfo>> listProvider) {
    return new SearchGlobalAllModule1_ProvideAdapter1Factory(module, listProvider);
  }

  /**
   * Runs the same null-checked call as get, but with a module instance and list the caller already
   * holds, so no Provider is involved.
   */
  public static ExpertAdapter proxyProvideAdapter1(SearchGlobalAllModule1 instance,
      List<UserExpertInfo> list) {
    return Preconditions.checkNotNull(
        instance.provideAdapter1(list), "Cannot return null from a non-@Nullable @Provides method");
  }
}
