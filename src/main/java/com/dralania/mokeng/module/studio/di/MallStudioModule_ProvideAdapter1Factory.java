/*
 * Dagger factory for MallStudioDetailAdapter. It passes the StudioInfo list from its provider to
 * MallStudioModule.provideAdapter1. get asks the provider for the list on every call. Both get and
 * the static proxy throw a NullPointerException if the module returns null, because that provides
 * method is not nullable.
 */
package com.dralania.mokeng.module.studio.di;

import com.dralania.mokeng.app.data.entity.StudioInfo;
import com.dralania.mokeng.module.studio.adapter.MallStudioDetailAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class MallStudioModule_ProvideAdapter1Factory implements Factory<MallStudioDetailAdapter> {
  private final Provider<List<StudioInfo>> listProvider;

  public MallStudioModule_ProvideAdapter1Factory(Provider<List<StudioInfo>> listProvider) {
    this.listProvider = listProvider;
  }

  @Override
  public MallStudioDetailAdapter get() {
    return Preconditions.checkNotNull(
      MallStudioModule.provideAdapter1(listProvider.get()),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MallStudioModule_ProvideAdapter1Factory create(Provider<List<StudioInfo>> listProvider) {
    return new MallStudioModule_ProvideAdapter1Factory(listProvider);
  }

  /**
   * Does the same as get, but takes the list directly instead of going through a provider.
   */
  public static MallStudioDetailAdapter proxyProvideAdapter1(List<StudioInfo> list) {
    return Preconditions.checkNotNull(
      MallStudioModule.provideAdapter1(list),
      "Cannot return null from a non-@Nullable @Provides method");
  }
}
