/*
 * Delivers the List<ProtoInfo> returned by SearchGlobalAllModule1.provideList6, either through get
 * on a factory tied to one module or through the static proxy. This kind of list also feeds
 * SearchGlobalModule1_ProvideAdapter6Factory's provider. Every call goes back to provideList6, and
 * checkNotNull turns a null result into a NullPointerException.
 */
package com.dralania.mokeng.module.home.di;

import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class SearchGlobalAllModule1_ProvideList6Factory implements Factory<List<ProtoInfo>> {
  private final SearchGlobalAllModule1 module;

  public SearchGlobalAllModule1_ProvideList6Factory(SearchGlobalAllModule1 module) {
    this.module = module;
  }

  @Override
  public List<ProtoInfo> get() {
    return Preconditions.checkNotNull(module.provideList6(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchGlobalAllModule1_ProvideList6Factory create(SearchGlobalAllModule1 module) {
    return new SearchGlobalAllModule1_ProvideList6Factory(module);
  }

  public static List<ProtoInfo> proxyProvideList6(SearchGlobalAllModule1 instance) {
    return Preconditions.checkNotNull(instance.provideList6(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
