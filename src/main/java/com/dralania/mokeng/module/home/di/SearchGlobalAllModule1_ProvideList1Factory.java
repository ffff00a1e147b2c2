/*
 * Supplies the List<UserExpertInfo> that SearchGlobalAllModule1.provideList1 returns. It works
 * either through get on a factory that holds the module or through the static proxy that takes a
 * module directly. Both paths call provideList1 again on every use and pass the result through
 * checkNotNull. A null list therefore ends in a NullPointerException with the message shown.
 */
package com.dralania.mokeng.module.home.di;

import com.dralania.mokeng.app.data.entity.UserExpertInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class SearchGlobalAllModule1_ProvideList1Factory implements Factory<List<UserExpertInfo>> {
  private final SearchGlobalAllModule1 module;

  public SearchGlobalAllModule1_ProvideList1Factory(SearchGlobalAllModule1 module) {
    this.module = module;
  }

  @Override
  public List<UserExpertInfo> get() {
    return Preconditions.checkNotNull(module.provideList1(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchGlobalAllModule1_ProvideList1Factory create(SearchGlobalAllModule1 module) {
    return new SearchGlobalAllModule1_ProvideList1Factory(module);
  }

  public static List<UserExpertInfo> proxyProvideList1(SearchGlobalAllModule1 instance) {
    return Preconditions.checkNotNull(instance.provideList1(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
