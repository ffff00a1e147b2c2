/*
 * Dagger factory that returns the StudioCategory list from MallStudioModule.provideList and
 * rejects a null result. It has no dependencies, so create hands back the single shared instance.
 */
package com.dralania.mokeng.module.studio.di;

import com.dralania.mokeng.app.data.entity.StudioCategory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class MallStudioModule_ProvideListFactory implements Factory<List<StudioCategory>> {
  private static final MallStudioModule_ProvideListFactory INSTANCE = new MallStudioModule_ProvideListFactory();

  @Override
  public List<StudioCategory> get() {
    return Preconditions.checkNotNull(
      MallStudioModule.provideList(),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MallStudioModule_ProvideListFactory create() {
    return INSTANCE;
  }

  /**
   * Calls the module directly, with the same null check as get.
   */
  public static List<StudioCategory> proxyProvideList() {
    return Preconditions.checkNotNull(
      MallStudioModule.provideList(),
      "Cannot return null from a non-@Nullable @Provides method");
  }
}
