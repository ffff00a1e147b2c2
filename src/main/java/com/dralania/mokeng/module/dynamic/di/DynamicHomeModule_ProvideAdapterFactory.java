/*
 * Dagger factory for the adapter binding: get() takes the list from its provider, calls
 * DynamicHomeModule.provideAdapter and rejects a null result.
 */
package com.dralania.mokeng.module.dynamic.di;

import com.dralania.mokeng.app.data.entity.DynamicInfo;
import com.dralania.mokeng.module.dynamic.adapter.DynamicHomeAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class DynamicHomeModule_ProvideAdapterFactory implements Factory<DynamicHomeAdapter> {
  private final Provider<List<DynamicInfo>> listProvider;

  public DynamicHomeModule_ProvideAdapterFactory(Provider<List<DynamicInfo>> listProvider) {
    this.listProvider = listProvider;
  }

  @Override
  public DynamicHomeAdapter get() {
    // The binding is not marked @Nullable, so checkNotNull throws a NullPointerException with this
    // message if provideAdapter returns null.
    return Preconditions.checkNotNull(
        DynamicHomeModule.provideAdapter(listProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DynamicHomeModule_ProvideAdapterFactory create(
      Provider<List<DynamicInfo>> listProvider) {
    return new DynamicHomeModule_ProvideAdapterFactory(listProvider);
  }

  /**
   * Static path for callers that already hold the list; it runs the same null check without a
   * provider.
   */
  public static DynamicHomeAdapter proxyProvideAdapter(List<DynamicInfo> list) {
    return Preconditions.checkNotNull(
        DynamicHomeModule.provideAdapter(list),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
