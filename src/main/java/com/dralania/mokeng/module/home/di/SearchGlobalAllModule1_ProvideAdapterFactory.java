/*
 * Supplies a ProductAdapter1 to Dagger from SearchGlobalAllModule1.provideAdapter, using a
 * List<ProductInfo> drawn from listProvider. The module and provider are set at construction,
 * through the constructor or create, and every get call reads both again.
 */
package com.dralania.mokeng.module.home.di;

import com.dralania.mokeng.app.data.entity.ProductInfo;
import com.dralania.mokeng.module.product.adapter.ProductAdapter1;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class SearchGlobalAllModule1_ProvideAdapterFactory implements Factory<ProductAdapter1> {
  private final SearchGlobalAllModule1 module;

  private final Provider<List<ProductInfo>> listProvider;

  public SearchGlobalAllModule1_ProvideAdapterFactory(SearchGlobalAllModule1 module,
      Provider<List<ProductInfo>> listProvider) {
    this.module = module;
    this.listProvider = listProvider;
  }

  /**
   * Draws the list from listProvider on each call, so nothing is cached; a null return from
   * provideAdapter ends in a thrown exception with the message below.
   */
  @Override
  public ProductAdapter1 get() {
    return Preconditions.checkNotNull(
        module.provideAdapter(listProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchGlobalAllModule1_ProvideAdapterFactory create(SearchGlobalAllModule1 module,
      Provider<List<ProductInfo>> listProvider) {
    return new SearchGlobalAllModule1_ProvideAdapterFactory(module, listProvider);
  }

  /**
   * Runs get's null-checked call on a caller-supplied module instance and list, with no Provider
   * in between.
   */
  public static ProductAdapter1 proxyProvideAdapter(SearchGlobalAllModule1 instance,
      List<ProductInfo> list) {
    return Preconditions.checkNotNull(
        instance.provideAdapter(list), "Cannot return null from a non-@Nullable @Provides method");
  }
}
