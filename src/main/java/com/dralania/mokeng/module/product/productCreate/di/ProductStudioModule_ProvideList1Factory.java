/*
 * Supplies the List<StudioInfo> returned by ProductStudioModule.provideList1, and throws
 * NullPointerException if that method returns null.
 */
package com.dralania.mokeng.module.product.productCreate.di;

import com.dralania.mokeng.app.data.entity.StudioInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class ProductStudioModule_ProvideList1Factory implements Factory<List<StudioInfo>> {
  /**
   * The factory keeps no per-instance state, so create returns this one shared instance on every
   * call.
   */
  private static final ProductStudioModule_ProvideList1Factory INSTANCE = new ProductStudioModule_ProvideList1Factory();

  @Override
  public List<StudioInfo> get() {
    // Calls provideList1 again on each get. Whether each caller gets a new list depends only on
    // that method.
    return Preconditions.checkNotNull(
        ProductStudioModule.provideList1(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProductStudioModule_ProvideList1Factory create() {
    return INSTANCE;
  }

  /**
   * Makes the same call and null check as get, without needing a factory instance.
   */
  public static List<StudioInfo> proxyProvideList1() {
    return Preconditions.checkNotNull(
        ProductStudioModule.provideList1(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
