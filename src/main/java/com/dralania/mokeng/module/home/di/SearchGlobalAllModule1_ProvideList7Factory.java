/*
 * Supplies the List<SearchSecondHand> from SearchGlobalAllModule1.provideList7, either through get
 * on a factory that keeps the module or through the static proxy that takes a module instance.
 * Nothing is stored between calls; each call invokes provideList7 again. A null result is stopped
 * by checkNotNull with a NullPointerException.
 */
package com.dralania.mokeng.module.home.di;

import com.dralania.mokeng.app.data.entity.SearchSecondHand;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class SearchGlobalAllModule1_ProvideList7Factory implements Factory<List<SearchSecondHand>> {
  private final SearchGlobalAllModule1 module;

  public SearchGlobalAllModule1_ProvideList7Factory(SearchGlobalAllModule1 module) {
    this.module = module;
  }

  @Override
  public List<SearchSecondHand> get() {
    return Preconditions.checkNotNull(module.provideList7(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchGlobalAllModule1_ProvideList7Factory create(SearchGlobalAllModule1 module) {
    return new SearchGlobalAllModule1_ProvideList7Factory(module);
  }

  public static List<SearchSecondHand> proxyProvideList7(SearchGlobalAllModule1 instance) {
    return Preconditions.checkNotNull(instance.provideList7(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
