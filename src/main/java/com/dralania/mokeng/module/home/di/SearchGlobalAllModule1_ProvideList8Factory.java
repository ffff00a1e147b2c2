/*
 * Returns the List<LuckInfo> produced by SearchGlobalAllModule1.provideList8, either through get
 * on a factory that holds the module or through the static proxy. The module is asked again on
 * every call. A null list makes checkNotNull throw a NullPointerException with the message shown
 * instead of reaching the caller.
 */
package com.dralania.mokeng.module.home.di;

import com.dralania.mokeng.app.data.entity.LuckInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class SearchGlobalAllModule1_ProvideList8Factory implements Factory<List<LuckInfo>> {
  private final SearchGlobalAllModule1 module;

  public SearchGlobalAllModule1_ProvideList8Factory(SearchGlobalAllModule1 module) {
    this.module = module;
  }

  @Override
  public List<LuckInfo> get() {
    return Preconditions.checkNotNull(module.provideList8(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchGlobalAllModule1_ProvideList8Factory create(SearchGlobalAllModule1 module) {
    return new SearchGlobalAllModule1_ProvideList8Factory(module);
  }

  public static List<LuckInfo> proxyProvideList8(SearchGlobalAllModule1 instance) {
    return Preconditions.checkNotNull(instance.provideList8(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
