/*
 * Produces a SearchStudioAdapter for Dagger by calling SearchGlobalAllModule1.provideAdapter3 with
 * a List<StudioInfo> from listProvider. Both references are stored at construction, through the
 * constructor or create, and are reused by each get call.
 */
package com.dralania.mokeng.module.home.di;

import com.dralania.mokeng.app.data.entity.StudioInfo;
import com.dralania.mokeng.module.home.adapter.SearchStudioAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class SearchGlobalAllModule1_ProvideAdapter3Factory implements Factory<SearchStudioAdapter> {
  private final SearchGlobalAllModule1 module;

  private final Provider<List<StudioInfo>> listProvider;

  public SearchGlobalAllModule1_ProvideAdapter3Factory(SearchGlobalAllModule1 module,
      Provider<List<StudioInfo>> listProvider) {
    this.module = module;
    this.listProvider = listProvider;
  }

  /**
   * Fetches the list from listProvider afresh on each call; a null result from provideAdapter3 is
   * turned into a thrown exception carrying the message below.
   */
  @Override
  public SearchStudioAdapter get() {
    return Preconditions.checkNotNull(
        module.provideAdapter3(listProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchGlobalAllModule1_ProvideAdapter3Factory create(SearchGlobalAllModule1 module,
      Provider<List<StudioInfo>> listProvider) {
    return new SearchGlobalAllModule1_ProvideAdapter3Factory(module, listProvider);
  }

  /**
   * Performs the get logic with an explicit module instance and list, skipping the Provider but
   * keeping the non-null check.
   */
  public static SearchStudioAdapter proxyProvideAdapter3(SearchGlobalAllModule1 instance,
      List<StudioInfo> list) {
    return Preconditions.checkNotNull(
        instance.provideAdapter3(list), "Cannot return null from a non-@Nullable @Provides method");
  }
}
