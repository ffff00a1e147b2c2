/*
 * Supplies the product list from MineWantModule.provideList to Dagger. It needs no inputs, so
 * create() always returns the single static instance.
 */
package com.dralania.mokeng.module.mine.di;

import com.dralania.mokeng.app.data.entity.ProductInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class MineWantModule_ProvideListFactory implements Factory<List<ProductInfo>> {
  private static final MineWantModule_ProvideListFactory INSTANCE = new MineWantModule_ProvideListFactory();

  @Override
  public List<ProductInfo> get() {
    // Every call reaches provideList anew, and a null result throws a NullPointerException with
    // this message.
    return Preconditions.checkNotNull(MineWantModule.provideList(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MineWantModule_ProvideListFactory create() {
    return INSTANCE;
  }

  public static List<ProductInfo> proxyProvideList() {
    return Preconditions.checkNotNull(MineWantModule.provideList(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
