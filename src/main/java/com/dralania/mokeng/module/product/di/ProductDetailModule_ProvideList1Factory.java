/*
 * Provides the List of Reply for the product detail graph by calling
 * ProductDetailModule.provideList1. A null result becomes a NullPointerException. The factory
 * keeps no state, so create() returns one shared instance.
 */
package com.dralania.mokeng.module.product.di;

import com.dralania.mokeng.app.data.entity.Reply;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class ProductDetailModule_ProvideList1Factory implements Factory<List<Reply>> {
  /**
   * Because the factory has no fields, this single instance serves every caller of create().
   */
  private static final ProductDetailModule_ProvideList1Factory INSTANCE = new ProductDetailModule_ProvideList1Factory();

  @Override
  public List<Reply> get() {
    return Preconditions.checkNotNull(
        ProductDetailModule.provideList1(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProductDetailModule_ProvideList1Factory create() {
    return INSTANCE;
  }

  public static List<Reply> proxyProvideList1() {
    return Preconditions.checkNotNull(
        ProductDetailModule.provideList1(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
