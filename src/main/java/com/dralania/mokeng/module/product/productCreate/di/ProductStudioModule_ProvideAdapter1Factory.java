/*
 * Builds a MallStudioDetailAdapter for Dagger. It takes a List<StudioInfo> from the injected
 * provider and passes it to ProductStudioModule.provideAdapter1. A null result is rejected rather
 * than handed on.
 */
package com.dralania.mokeng.module.product.productCreate.di;

import com.dralania.mokeng.app.data.entity.StudioInfo;
import com.dralania.mokeng.module.studio.adapter.MallStudioDetailAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class ProductStudioModule_ProvideAdapter1Factory implements Factory<MallStudioDetailAdapter> {
  /**
   * This provider is asked for a list on every get call, so whether adapters share one list
   * depends on how that provider is scoped.
   */
  private final Provider<List<StudioInfo>> listProvider;

  public ProductStudioModule_ProvideAdapter1Factory(Provider<List<StudioInfo>> listProvider) {
    this.listProvider = listProvider;
  }

  @Override
  public MallStudioDetailAdapter get() {
    // Preconditions.checkNotNull throws NullPointerException with this message when
    // provideAdapter1 returns null, so injection fails right here.
    return Preconditions.checkNotNull(
        ProductStudioModule.provideAdapter1(listProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProductStudioModule_ProvideAdapter1Factory create(
      Provider<List<StudioInfo>> listProvider) {
    return new ProductStudioModule_ProvideAdapter1Factory(listProvider);
  }

  /**
   * Makes the same call and null check as get, but uses the list passed in and skips the provider.
   */
  public static MallStudioDetailAdapter proxyProvideAdapter1(List<StudioInfo> list) {
    return Preconditions.checkNotNull(
        ProductStudioModule.provideAdapter1(list),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
