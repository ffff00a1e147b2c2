/*
 * Supplies the List<StudioCategory> returned by ProductStudioModule.provideList, and throws
 * NullPointerException if that method returns null.
 */
package com.dralania.mokeng.module.product.productCreate.di;

import com.dralania.mokeng.app.data.entity.StudioCategory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class ProductStudioModule_ProvideListFactory implements Factory<List<StudioCategory>> {
  /**
   * The factory holds no fields, so one static instance serves every create call.
   */
  private static final ProductStudioModule_ProvideListFactory INSTANCE = new ProductStudioModule_ProvideListFactory();

  @Override
  public List<StudioCategory> get() {
    // Calls provideList again on each get. Whether callers share one list is decided by that
    // module method.
    return Preconditions.checkNotNull(
        ProductStudioModule.provideList(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProductStudioModule_ProvideListFactory create() {
    return INSTANCE;
  }

  /**
   * Makes the same module call and null check as get, for use without a factory instance.
   */
  public static List<StudioCategory> proxyProvideList() {
    return Preconditions.checkNotNull(
        ProductStudioModule.provideList(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
