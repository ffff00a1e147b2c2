/*
 * Factory for the product list binding: it asks MallProductModule for a new empty list and rejects
 * a null return.
 */
package com.dralania.mokeng.module.product.di;

import com.dralania.mokeng.app.data.entity.ProductInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class MallProductModule_ProvideListFactory implements Factory<List<ProductInfo>> {
  /**
   * Holds no state, so one shared instance serves every create() call.
   */
  private static final MallProductModule_ProvideListFactory INSTANCE = new MallProductModule_ProvideListFactory();

  @Override
  public List<ProductInfo> get() {
    return Preconditions.checkNotNull(
        MallProductModule.provideList(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MallProductModule_ProvideListFactory create() {
    return INSTANCE;
  }

  /**
   * Static route to the same list creation, without going through a factory instance.
   */
  public static List<ProductInfo> proxyProvideList() {
    return Preconditions.checkNotNull(
        MallProductModule.provideList(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
