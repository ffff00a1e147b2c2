/*
 * Supplies the List<InteractionInfo> built by SearchGlobalAllModule1.provideList5, either through
 * get on a factory created with the module or through the static proxy that takes the module as an
 * argument. Each call runs provideList5 again. checkNotNull makes a null result throw a
 * NullPointerException with the message shown.
 */
package com.dralania.mokeng.module.home.di;

import com.dralania.mokeng.app.data.entity.InteractionInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class SearchGlobalAllModule1_ProvideList5Factory implements Factory<List<InteractionInfo>> {
  private final SearchGlobalAllModule1 module;

  public SearchGlobalAllModule1_ProvideList5Factory(SearchGlobalAllModule1 module) {
    this.module = module;
  }

  @Override
  public List<InteractionInfo> get() {
    return Preconditions.checkNotNull(module.provideList5(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchGlobalAllModule1_ProvideList5Factory create(SearchGlobalAllModule1 module) {
    return new SearchGlobalAllModule1_ProvideList5Factory(module);
  }

  public static List<InteractionInfo> proxyProvideList5(SearchGlobalAllModule1 instance) {
    return Preconditions.checkNotNull(instance.provideList5(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
