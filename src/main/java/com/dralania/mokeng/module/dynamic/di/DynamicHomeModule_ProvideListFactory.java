/*
 * Dagger factory for the feed list; it holds no state, so one shared INSTANCE serves every
 * create() call.
 */
package com.dralania.mokeng.module.dynamic.di;

import com.dralania.mokeng.app.data.entity.DynamicInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class DynamicHomeModule_ProvideListFactory implements Factory<List<DynamicInfo>> {
  private static final DynamicHomeModule_ProvideListFactory INSTANCE =
      new DynamicHomeModule_ProvideListFactory();

  @Override
  public List<DynamicInfo> get() {
    // Each get() returns a new ArrayList, since provideList creates one per call.
    return Preconditions.checkNotNull(
        DynamicHomeModule.provideList(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DynamicHomeModule_ProvideListFactory create() {
    return INSTANCE;
  }

  /**
   * Static form of get() for callers that need no factory object, with the same null check.
   */
  public static List<DynamicInfo> proxyProvideList() {
    return Preconditions.checkNotNull(
        DynamicHomeModule.provideList(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
