/*
 * Dagger factory that returns the Image list from StudioProtoTypeDetailModule.provideList and
 * rejects a null result. It needs no inputs, so create returns the single shared instance every
 * time.
 */
package com.dralania.mokeng.module.studio.di;

import com.dralania.mokeng.app.data.entity.Image;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class StudioProtoTypeDetailModule_ProvideListFactory implements Factory<List<Image>> {
  private static final StudioProtoTypeDetailModule_ProvideListFactory INSTANCE = new StudioProtoTypeDetailModule_ProvideListFactory();

  @Override
  public List<Image> get() {
    return Preconditions.checkNotNull(
      StudioProtoTypeDetailModule.provideList(),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StudioProtoTypeDetailModule_ProvideListFactory create() {
    return INSTANCE;
  }

  /**
   * Calls the module directly, with the same null check as get.
   */
  public static List<Image> proxyProvideList() {
    return Preconditions.checkNotNull(
      StudioProtoTypeDetailModule.provideList(),
      "Cannot return null from a non-@Nullable @Provides method");
  }
}
