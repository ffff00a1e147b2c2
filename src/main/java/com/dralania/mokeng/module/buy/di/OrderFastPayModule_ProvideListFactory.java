/*
 * Supplies the order list to Dagger from OrderFastPayModule.provideList, which takes no inputs.
 * Because of that, one shared factory instance serves every request.
 */
package com.dralania.mokeng.module.buy.di;

import com.dralania.mokeng.app.data.entity.OrderMergeInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class OrderFastPayModule_ProvideListFactory implements Factory<List<OrderMergeInfo>> {
  /**
   * Only one instance is needed because the factory holds no state.
   */
  private static final OrderFastPayModule_ProvideListFactory INSTANCE = new OrderFastPayModule_ProvideListFactory();

  @Override
  public List<OrderMergeInfo> get() {
    // Calls provideList on every get and throws NullPointerException with this message if it
    // returns null.
    return Preconditions.checkNotNull(
        OrderFastPayModule.provideList(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Hands back the same INSTANCE on every call.
   */
  public static OrderFastPayModule_ProvideListFactory create() {
    return INSTANCE;
  }

  public static List<OrderMergeInfo> proxyProvideList() {
    return Preconditions.checkNotNull(
        OrderFastPayModule.provideList(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
