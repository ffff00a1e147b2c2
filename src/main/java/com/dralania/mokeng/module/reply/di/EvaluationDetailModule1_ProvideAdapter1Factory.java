/*
 * Supplies a ReplyChildrenAdapter by first fetching a List<Reply> from its provider and handing it
 * to EvaluationDetailModule1.provideAdapter1. The adapter is therefore built over whatever list
 * that provider returns at the moment get() runs.
 */
package com.dralania.mokeng.module.reply.di;

import com.dralania.mokeng.app.data.entity.Reply;
import com.dralania.mokeng.module.reply.adapter.ReplyChildrenAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class EvaluationDetailModule1_ProvideAdapter1Factory implements Factory<ReplyChildrenAdapter> {
  private final EvaluationDetailModule1 module;

  /**
   * The list is resolved lazily through this provider rather than held directly, so each get()
   * asks for it again.
   */
  private final Provider<List<Reply>> listProvider;

  public EvaluationDetailModule1_ProvideAdapter1Factory(EvaluationDetailModule1 module,
      Provider<List<Reply>> listProvider) {
    this.module = module;
    this.listProvider = listProvider;
  }

  @Override
  public ReplyChildrenAdapter get() {
    // The list is fetched before the module call, and a null from provideAdapter1 fails here as a
    // NullPointerException with this message instead of reaching the consumer.
    return Preconditions.checkNotNull(module.provideAdapter1(listProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static EvaluationDetailModule1_ProvideAdapter1Factory create(EvaluationDetailModule1 module,
      Provider<List<Reply>> listProvider) {
    return new EvaluationDetailModule1_ProvideAdapter1Factory(module, listProvider);
  }

  /**
   * Same null check as get(), but takes an already-resolved module and list and skips the
   * providers.
   */
  public static ReplyChildrenAdapter proxyProvideAdapter1(EvaluationDetailModule1 instance,
      List<Reply> list) {
    return Preconditions.checkNotNull(instance.provideAdapter1(list), "Cannot return null from a non-@Nullable @Provides method");
  }
}
