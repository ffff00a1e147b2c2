/*
 * Factory that produces the ProductAdapter binding by passing the product list from its provider
 * to MallProductModule.provideAdapter and rejecting a null result.
 */
package com.dralania.mokeng.module.product.di;

import com.dralania.mokeng.app.data.entity.ProductInfo;
import com.dralania.mokeng.module.product.adapter.ProductAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class MallProductModule_ProvideAdapterFactory implements Factory<ProductAdapter> {
  private final Provider<List<ProductInfo>> listProvider;

  public MallProductModule_ProvideAdapterFactory(Provider<List<ProductInfo>> listProvider) {
    this.listProvider = listProvider;
  }

  @Override
  public ProductAdapter get() {
    // checkNotNull throws a NullPointerException with this message if provideAdapter ever returns
    // null, rather than handing null to callers.
    return Preconditions.checkNotNull(
        MallProductModule.provideAdapter(listProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MallProductModule_ProvideAdapterFactory create(
      Provider<List<ProductInfo>> listProvider) {
    return new MallProductModule_ProvideAdapterFactory(listProvider);
  }

  /**
   * Static route that takes a ready list instead of a Provider; the same null check applies.
   */
  public static ProductAdapter proxyProvideAdapter(List<ProductInfo> list) {
    return Preconditions.checkNotNull(
        MallProductModule.provideAdapter(list),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
