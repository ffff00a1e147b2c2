/*
 * Exposes the module's provideList1 as a Dagger Factory of List<Reply>. get() and the static
 * proxyProvideList1 both call the module and throw NullPointerException if it returns null.
 * Whether each call gives a new list depends on provideList1 and on the component's scoping.
 */
package com.dralania.mokeng.module.dynamic.di;

import com.dralania.mokeng.app.data.entity.Reply;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class DynamicDetailModule1_ProvideList1Factory implements Factory<List<Reply>> {
  private final DynamicDetailModule1 module;

  public DynamicDetailModule1_ProvideList1Factory(DynamicDetailModule1 module) {
    this.module = module;
  }

  @Override
  public List<Reply> get() {
    return Preconditions.checkNotNull(module.provideList1(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DynamicDetailModule1_ProvideList1Factory create(DynamicDetailModule1 module) {
    return new DynamicDetailModule1_ProvideList1Factory(module);
  }

  public static List<Reply> proxyProvideList1(DynamicDetailModule1 instance) {
    return Preconditions.checkNotNull(instance.provideList1(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
