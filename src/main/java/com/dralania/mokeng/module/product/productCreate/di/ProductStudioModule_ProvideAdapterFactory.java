/*
 * Builds a MallStudioTypeAdapter for Dagger. It takes a List<StudioCategory> from the injected
 * provider and passes it to ProductStudioModule.provideAdapter. A null result stops with
 * NullPointerException instead of reaching the injection site.
 */
package com.dralania.mokeng.module.product.productCreate.di;

import com.dralania.mokeng.app.data.entity.StudioCategory;
import com.dralania.mokeng.module.studio.adapter.MallStudioTypeAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class ProductStudioModule_ProvideAdapterFactory implements Factory<MallStudioTypeAdapter> {
  /**
   * Each get pulls a fresh value from this provider, so list sharing between adapters follows that
   * provider's scoping.
   */
  private final Provider<List<StudioCategory>> listProvider;

  public ProductStudioModule_ProvideAdapterFactory(Provider<List<StudioCategory>> listProvider) {
    this.listProvider = listProvider;
  }

  @Override
  public MallStudioTypeAdapter get() {
    // Throws NullPointerException with this message if provideAdapter returns null.
    return Preconditions.checkNotNull(
        ProductStudioModule.provideAdapter(listProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProductStudioModule_ProvideAdapterFactory create(
      Provider<List<StudioCategory>> listProvider) {
    return new ProductStudioModule_ProvideAdapterFactory(listProvider);
  }

  /**
   * Makes the same module call and null check as get, but uses the caller's list in place of the
   * provider.
   */
  public static MallStudioTypeAdapter proxyProvideAdapter(List<StudioCategory> list) {
    return Preconditions.checkNotNull(
        ProductStudioModule.provideAdapter(list),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
