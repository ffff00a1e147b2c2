/*
 * Builds a CircleRecommendAdapter1 for Dagger from SearchGlobalAllModule1.provideAdapter2 and a
 * List<CircleInfo> taken from listProvider. The module and provider are set once, through the
 * constructor or create, and every get call reads both again.
 */
package com.dralania.mokeng.module.home.di;

import com.dralania.mokeng.app.data.entity.CircleInfo;
import com.dralania.mokeng.module.interaction.adapter.CircleRecommendAdapter1;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class SearchGlobalAllModule1_ProvideAdapter2Factory implements Factory<CircleRecommendAdapter1> {
  private final SearchGlobalAllModule1 module;

  private final Provider<List<CircleInfo>> listProvider;

  public SearchGlobalAllModule1_ProvideAdapter2Factory(SearchGlobalAllModule1 module,
      Provider<List<CircleInfo>> listProvider) {
    this.module = module;
    this.listProvider = listProvider;
  }

  /**
   * Pulls the list from listProvider on every call and passes it to the module; if the module
   * returns null, checkNotNull throws with the message below rather than letting null reach the
   * caller.
   */
  @Override
  public CircleRecommendAdapter1 get() {
    return Preconditions.checkNotNull(
        module.provideAdapter2(listProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchGlobalAllModule1_ProvideAdapter2Factory create(SearchGlobalAllModule1 module,
      Provider<List<CircleInfo>> listProvider) {
    return new SearchGlobalAllModule1_ProvideAdapter2Factory(module, listProvider);
  }

  /**
   * Same null check as get, applied to a module instance and list supplied directly by the caller
   * instead of through a Provider.
   */
  public static CircleRecommendAdapter1 proxyProvideAdapter2(SearchGlobalAllModule1 instance,
      List<CircleInfo> list) {
    return Preconditions.checkNotNull(
        instance.provideAdapter2(list), "Cannot return null from a non-@Nullable @Provides method");
  }
}
