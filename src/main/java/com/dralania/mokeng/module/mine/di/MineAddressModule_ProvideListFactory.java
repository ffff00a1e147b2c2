/*
 * Supplies the address list from MineAddressModule.provideList to Dagger. The factory has no
 * dependencies, so one shared instance serves every create() call.
 */
package com.dralania.mokeng.module.mine.di;

import com.dralania.mokeng.app.data.entity.AddressInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class MineAddressModule_ProvideListFactory implements Factory<List<AddressInfo>> {
  private static final MineAddressModule_ProvideListFactory INSTANCE = new MineAddressModule_ProvideListFactory();

  @Override
  public List<AddressInfo> get() {
    // Each get() calls provideList again. A null result raises a NullPointerException with the
    // given message instead of being returned.
    return Preconditions.checkNotNull(
        MineAddressModule.provideList(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MineAddressModule_ProvideListFactory create() {
    return INSTANCE;
  }

  public static List<AddressInfo> proxyProvideList() {
    return Preconditions.checkNotNull(
        MineAddressModule.provideList(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
