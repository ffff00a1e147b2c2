/*
 * Supplies MineWantAdapter instances to Dagger. get() reads the product list from the injected
 * provider on each call and hands it to MineWantModule.provideAdapter; proxyProvideAdapter skips
 * the provider and uses a list passed in directly.
 */
package com.dralania.mokeng.module.mine.di;

import com.dralania.mokeng.app.data.entity.ProductInfo;
import com.dralania.mokeng.module.mine.adapter.MineWantAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class MineWantModule_ProvideAdapterFactory implements Factory<MineWantAdapter> {
  private final Provider<List<ProductInfo>> listProvider;

  public MineWantModule_ProvideAdapterFactory(Provider<List<ProductInfo>> listProvider) {
    this.listProvider = listProvider;
  }

  @Override
  public MineWantAdapter get() {
    // If the module method returns a null adapter, Preconditions.checkNotNull throws a
    // NullPointerException carrying this message rather than returning null.
    return Preconditions.checkNotNull(
        MineWantModule.provideAdapter(listProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MineWantModule_ProvideAdapterFactory create(
      Provider<List<ProductInfo>> listProvider) {
    return new MineWantModule_ProvideAdapterFactory(listProvider);
  }

  public static MineWantAdapter proxyProvideAdapter(List<ProductInfo> list) {
    return Preconditions.checkNotNull(
        MineWantModule.provideAdapter(list),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
