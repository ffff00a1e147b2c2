/*
 * Exposes EvaluationDetailModule1.provideList1 as a Factory<List<Reply>> and rejects a null list;
 * the adapter and presenter factories in this package accept a provider of this type.
 */
package com.dralania.mokeng.module.reply.di;

import com.dralania.mokeng.app.data.entity.Reply;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class EvaluationDetailModule1_ProvideList1Factory implements Factory<List<Reply>> {
  private final EvaluationDetailModule1 module;

  public EvaluationDetailModule1_ProvideList1Factory(EvaluationDetailModule1 module) {
    this.module = module;
  }

  @Override
  public List<Reply> get() {
    // Each call invokes provideList1 again, so this factory on its own adds no sharing of the
    // list.
    return Preconditions.checkNotNull(module.provideList1(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static EvaluationDetailModule1_ProvideList1Factory create(
      EvaluationDetailModule1 module) {
    return new EvaluationDetailModule1_ProvideList1Factory(module);
  }

  /**
   * Static form for callers that already hold the module instance, with the same null check.
   */
  public static List<Reply> proxyProvideList1(EvaluationDetailModule1 instance) {
    return Preconditions.checkNotNull(instance.provideList1(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
