/*
 * Makes the product list from TangramMoreModule1.provideList injectable. get() asks the module
 * each time and throws a NullPointerException on a null list. proxyProvideList applies the same
 * check to a module the caller passes in.
 */
package com.dralania.mokeng.module.main.di;

import com.dralania.mokeng.app.data.entity.ProductInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class TangramMoreModule1_ProvideListFactory implements Factory<List<ProductInfo>> {
  private final TangramMoreModule1 module;

  public TangramMoreModule1_ProvideListFactory(TangramMoreModule1 module) {
    this.module = module;
  }

  @Override
  public List<ProductInfo> get() {
    // No caching is done here, so whether the list is shared is up to provideList.
    return Preconditions.checkNotNull(
        module.provideList(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TangramMoreModule1_ProvideListFactory create(TangramMoreModule1 module) {
    return new TangramMoreModule1_ProvideListFactory(module);
  }

  public static List<ProductInfo> proxyProvideList(TangramMoreModule1 instance) {
    return Preconditions.checkNotNull(
        instance.provideList(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
