/*
 * Supplies MineAddressAdapter instances to Dagger. get() pulls the address list from the injected
 * provider at call time and passes it to MineAddressModule.provideAdapter, while
 * proxyProvideAdapter does the same with a list the caller already holds.
 */
package com.dralania.mokeng.module.mine.di;

import com.dralania.mokeng.app.data.entity.AddressInfo;
import com.dralania.mokeng.module.mine.adapter.MineAddressAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class MineAddressModule_ProvideAdapterFactory implements Factory<MineAddressAdapter> {
  private final Provider<List<AddressInfo>> listProvider;

  public MineAddressModule_ProvideAdapterFactory(Provider<List<AddressInfo>> listProvider) {
    this.listProvider = listProvider;
  }

  @Override
  public MineAddressAdapter get() {
    // Preconditions.checkNotNull throws a NullPointerException with this message if the module
    // method returns null, so consumers never receive a null adapter.
    return Preconditions.checkNotNull(
        MineAddressModule.provideAdapter(listProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MineAddressModule_ProvideAdapterFactory create(
      Provider<List<AddressInfo>> listProvider) {
    return new MineAddressModule_ProvideAdapterFactory(listProvider);
  }

  public static MineAddressAdapter proxyProvideAdapter(List<AddressInfo> list) {
    return Preconditions.checkNotNull(
        MineAddressModule.provideAdapter(list),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
