/*
 * Supplies an OrderFastPayAdapter to Dagger by taking the order list from its injected provider
 * and passing it to OrderFastPayModule.provideAdapter. A null adapter is rejected. get uses the
 * provider, while the static proxyProvideAdapter takes a list directly and applies the same null
 * check.
 */
package com.dralania.mokeng.module.buy.di;

import com.dralania.mokeng.app.data.entity.OrderMergeInfo;
import com.dralania.mokeng.module.buy.adapter.OrderFastPayAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class OrderFastPayModule_ProvideAdapterFactory implements Factory<OrderFastPayAdapter> {
  /**
   * Queried on every get call, so each adapter is built from whatever list the provider returns at
   * that moment.
   */
  private final Provider<List<OrderMergeInfo>> listProvider;

  public OrderFastPayModule_ProvideAdapterFactory(Provider<List<OrderMergeInfo>> listProvider) {
    this.listProvider = listProvider;
  }

  @Override
  public OrderFastPayAdapter get() {
    // Preconditions.checkNotNull throws NullPointerException with this message if provideAdapter
    // returns null.
    return Preconditions.checkNotNull(
        OrderFastPayModule.provideAdapter(listProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static OrderFastPayModule_ProvideAdapterFactory create(
      Provider<List<OrderMergeInfo>> listProvider) {
    return new OrderFastPayModule_ProvideAdapterFactory(listProvider);
  }

  /**
   * Skips the provider entirely; the caller must already hold the list.
   */
  public static OrderFastPayAdapter proxyProvideAdapter(List<OrderMergeInfo> list) {
    return Preconditions.checkNotNull(
        OrderFastPayModule.provideAdapter(list), "Cannot return null from a non-@Nullable @Provides method");
  }
}
