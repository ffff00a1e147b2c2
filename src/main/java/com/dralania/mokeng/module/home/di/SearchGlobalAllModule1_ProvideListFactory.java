/*
 * Provides the List<ProductInfo> that SearchGlobalAllModule1.provideList returns, either through
 * get on a factory holding the module or through the static proxy given a module. Each call asks
 * the module again. checkNotNull turns a null result into a NullPointerException instead of
 * handing it on.
 */
package com.dralania.mokeng.module.home.di;

import com.dralania.mokeng.app.data.entity.ProductInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class SearchGlobalAllModule1_ProvideListFactory implements Factory<List<ProductInfo>> {
  private final SearchGlobalAllModule1 module;

  public SearchGlobalAllModule1_ProvideListFactory(SearchGlobalAllModule1 module) {
    this.module = module;
  }

  @Override
  public List<ProductInfo> get() {
    return Preconditions.checkNotNull(module.provideList(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchGlobalAllModule1_ProvideListFactory create(SearchGlobalAllModule1 module) {
    return new SearchGlobalAllModule1_ProvideListFactory(module);
  }

  public static List<ProductInfo> proxyProvideList(SearchGlobalAllModule1 instance) {
    return Preconditions.checkNotNull(instance.provideList(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
