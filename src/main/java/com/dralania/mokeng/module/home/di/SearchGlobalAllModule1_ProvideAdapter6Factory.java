/*
 * Yields a SearchPrototypeAdapter for Dagger by handing a List<StudioPrototype> from listProvider
 * to SearchGlobalAllModule1.provideAdapter6. The module and provider are fixed when the factory is
 * created, through the constructor or create, and are read again each time get runs.
 */
package com.dralania.mokeng.module.home.di;

import com.dralania.mokeng.app.data.entity.StudioPrototype;
import com.dralania.mokeng.module.home.adapter.SearchPrototypeAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class SearchGlobalAllModule1_ProvideAdapter6Factory implements Factory<SearchPrototypeAdapter> {
  private final SearchGlobalAllModule1 module;

  private final Provider<List<StudioPrototype>> listProvider;

  public SearchGlobalAllModule1_ProvideAdapter6Factory(SearchGlobalAllModule1 module,
      Provider<List<StudioPrototype>> listProvider) {
    this.module = module;
    this.listProvider = listProvider;
  }

  /**
   * Obtains a new list from listProvider per call and builds the adapter from it; a null adapter
   * is not passed on but makes checkNotNull throw with the message below.
   */
  @Override
  public SearchPrototypeAdapter get() {
    return Preconditions.checkNotNull(
        module.provideAdapter6(listProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchGlobalAllModule1_ProvideAdapter6Factory create(SearchGlobalAllModule1 module,
      Provider<List<StudioPrototype>> listProvider) {
    return new SearchGlobalAllModule1_ProvideAdapter6Factory(module, listProvider);
  }

  /**
   * Shares get's non-null rule but takes the module instance and list as arguments, bypassing the
   * Provider.
   */
  public static SearchPrototypeAdapter proxyProvideAdapter6(SearchGlobalAllModule1 instance,
      List<StudioPrototype> list) {
    return Preconditions.checkNotNull(
        instance.provideAdapter6(list), "Cannot return null from a non-@Nullable @Provides method");
  }
}
