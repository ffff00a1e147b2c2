/*
 * Dagger factory that returns the StudioInfo list from MallStudioModule.provideList1 and rejects a
 * null result. It needs no inputs, so create always returns the single shared instance.
 */
package com.dralania.mokeng.module.studio.di;

import com.dralania.mokeng.app.data.entity.StudioInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class MallStudioModule_ProvideList1Factory implements Factory<List<StudioInfo>> {
  private static final MallStudioModule_ProvideList1Factory INSTANCE = new MallStudioModule_ProvideList1Factory();

  @Override
  public List<StudioInfo> get() {
    return Preconditions.checkNotNull(
      MallStudioModule.provideList1(),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MallStudioModule_ProvideList1Factory create() {
    return INSTANCE;
  }

  /**
   * Calls the module directly, with the same null check as get.
   */
  public static List<StudioInfo> proxyProvideList1() {
    return Preconditions.checkNotNull(
      MallStudioModule.provideList1(),
      "Cannot return null from a non-@Nullable @Provides method");
  }
}
