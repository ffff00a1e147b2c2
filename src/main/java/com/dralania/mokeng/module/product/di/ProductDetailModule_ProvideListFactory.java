/*
 * Provides the List of Image for the product detail graph by calling
 * ProductDetailModule.provideList. A null result becomes a NullPointerException. The factory is
 * stateless, so create() returns one shared instance.
 */
package com.dralania.mokeng.module.product.di;

import com.dralania.mokeng.app.data.entity.Image;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class ProductDetailModule_ProvideListFactory implements Factory<List<Image>> {
  /**
   * Because the factory has no fields, this single instance is reused for every create() call.
   */
  private static final ProductDetailModule_ProvideListFactory INSTANCE = new ProductDetailModule_ProvideListFactory();

  @Override
  public List<Image> get() {
    return Preconditions.checkNotNull(
        ProductDetailModule.provideList(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProductDetailModule_ProvideListFactory create() {
    return INSTANCE;
  }

  public static List<Image> proxyProvideList() {
    return Preconditions.checkNotNull(
        ProductDetailModule.provideList(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
