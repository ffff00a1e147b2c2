/*
 * Produces the ProductListAdapter1 that SearchGlobalModule1.provideAdapter6 builds from a
 * List<ProtoInfo>. The factory takes the list from its provider on each get and passes it to the
 * module. The static proxy takes the list directly instead.
 */
package com.dralania.mokeng.module.home.di;

import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo;
import com.dralania.mokeng.module.newversion.adapter.ProductListAdapter1;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class SearchGlobalModule1_ProvideAdapter6Factory implements Factory<ProductListAdapter1> {
  private final SearchGlobalModule1 module;

  private final Provider<List<ProtoInfo>> listProvider;

  public SearchGlobalModule1_ProvideAdapter6Factory(SearchGlobalModule1 module,
      Provider<List<ProtoInfo>> listProvider) {
    this.module = module;
    this.listProvider = listProvider;
  }

  @Override
  public ProductListAdapter1 get() {
    // The list is fetched before provideAdapter6 runs. If the module returns null, checkNotNull
    // throws a NullPointerException with the message shown instead of passing null on.
    return Preconditions.checkNotNull(module.provideAdapter6(listProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchGlobalModule1_ProvideAdapter6Factory create(SearchGlobalModule1 module,
      Provider<List<ProtoInfo>> listProvider) {
    return new SearchGlobalModule1_ProvideAdapter6Factory(module, listProvider);
  }

  public static ProductListAdapter1 proxyProvideAdapter6(SearchGlobalModule1 instance,
      List<ProtoInfo> list) {
    return Preconditions.checkNotNull(instance.provideAdapter6(list), "Cannot return null from a non-@Nullable @Provides method");
  }
}
