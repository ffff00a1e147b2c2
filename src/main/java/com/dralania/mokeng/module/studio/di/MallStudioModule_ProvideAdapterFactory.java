/*
 * Dagger factory for MallStudioTypeAdapter. It passes the StudioCategory list from its provider to
 * MallStudioModule.provideAdapter. get fetches the list again on each call. Both get and the
 * static proxy throw a NullPointerException if the module method returns null.
 */
package com.dralania.mokeng.module.studio.di;

import com.dralania.mokeng.app.data.entity.StudioCategory;
import com.dralania.mokeng.module.studio.adapter.MallStudioTypeAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class MallStudioModule_ProvideAdapterFactory implements Factory<MallStudioTypeAdapter> {
  private final Provider<List<StudioCategory>> listProvider;

  public MallStudioModule_ProvideAdapterFactory(Provider<List<StudioCategory>> listProvider) {
    this.listProvider = listProvider;
  }

  @Override
  public MallStudioTypeAdapter get() {
    return Preconditions.checkNotNull(
      MallStudioModule.provideAdapter(listProvider.get()),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MallStudioModule_ProvideAdapterFactory create(Provider<List<StudioCategory>> listProvider) {
    return new MallStudioModule_ProvideAdapterFactory(listProvider);
  }

  /**
   * Does the same as get, but takes a list the caller already holds instead of asking the
   * provider.
   */
  public static MallStudioTypeAdapter proxyProvideAdapter(List<StudioCategory> list) {
    return Preconditions.checkNotNull(
      MallStudioModule.provideAdapter(list),
      "Cannot return null from a non-@Nullable @Provides method");
  }
}
