/*
 * Returns the List<StudioInfo> produced by SearchGlobalAllModule1.provideList3, either through an
 * instance that holds the module for get or through the static proxy. Each call invokes
 * provideList3 anew. checkNotNull rejects a null result with a NullPointerException carrying the
 * message shown.
 */
package com.dralania.mokeng.module.home.di;

import com.dralania.mokeng.app.data.entity.StudioInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class SearchGlobalAllModule1_ProvideList3Factory implements Factory<List<StudioInfo>> {
  private final SearchGlobalAllModule1 module;

  public SearchGlobalAllModule1_ProvideList3Factory(SearchGlobalAllModule1 module) {
    this.module = module;
  }

  @Override
  public List<StudioInfo> get() {
    return Preconditions.checkNotNull(module.provideList3(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchGlobalAllModule1_ProvideList3Factory create(SearchGlobalAllModule1 module) {
    return new SearchGlobalAllModule1_ProvideList3Factory(module);
  }

  public static List<StudioInfo> proxyProvideList3(SearchGlobalAllModule1 instance) {
    return Preconditions.checkNotNull(instance.provideList3(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
