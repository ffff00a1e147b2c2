/*
 * Produces the ProductAdapter that TangramModule1.provideAdapter builds from a product list, and
 * fetches that list from listProvider on every get() call. The get() path and the static
 * proxyProvideAdapter path both turn a null result into a NullPointerException. That is why
 * provideAdapter must never return null.
 */
package com.dralania.mokeng.module.main.di;

import com.dralania.mokeng.app.data.entity.ProductInfo;
import com.dralania.mokeng.module.product.adapter.ProductAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class TangramModule1_ProvideAdapterFactory implements Factory<ProductAdapter> {
  private final TangramModule1 module;

  private final Provider<List<ProductInfo>> listProvider;

  public TangramModule1_ProvideAdapterFactory(
      TangramModule1 module,
      Provider<List<ProductInfo>> listProvider) {
    this.module = module;
    this.listProvider = listProvider;
  }

  @Override
  public ProductAdapter get() {
    // listProvider.get() runs first, and its list goes straight into provideAdapter.
    return Preconditions.checkNotNull(
        module.provideAdapter(listProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TangramModule1_ProvideAdapterFactory create(
      TangramModule1 module,
      Provider<List<ProductInfo>> listProvider) {
    return new TangramModule1_ProvideAdapterFactory(module, listProvider);
  }

  /**
   * Lets a caller that already holds the module and the list skip the providers, while keeping the
   * same null check.
   */
  public static ProductAdapter proxyProvideAdapter(TangramModule1 instance,
      List<ProductInfo> list) {
    return Preconditions.checkNotNull(
        instance.provideAdapter(list), "Cannot return null from a non-@Nullable @Provides method");
  }
}
