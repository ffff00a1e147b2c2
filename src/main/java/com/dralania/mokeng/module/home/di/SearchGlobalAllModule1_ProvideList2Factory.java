/*
 * Hands out the List<CircleInfo> from SearchGlobalAllModule1.provideList2, either through get on a
 * factory bound to one module or through the static proxy given any module. Each call asks the
 * module again. A null result is turned into a NullPointerException by checkNotNull instead of
 * being returned.
 */
package com.dralania.mokeng.module.home.di;

import com.dralania.mokeng.app.data.entity.CircleInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class SearchGlobalAllModule1_ProvideList2Factory implements Factory<List<CircleInfo>> {
  private final SearchGlobalAllModule1 module;

  public SearchGlobalAllModule1_ProvideList2Factory(SearchGlobalAllModule1 module) {
    this.module = module;
  }

  @Override
  public List<CircleInfo> get() {
    return Preconditions.checkNotNull(module.provideList2(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchGlobalAllModule1_ProvideList2Factory create(SearchGlobalAllModule1 module) {
    return new SearchGlobalAllModule1_ProvideList2Factory(module);
  }

  public static List<CircleInfo> proxyProvideList2(SearchGlobalAllModule1 instance) {
    return Preconditions.checkNotNull(instance.provideList2(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
