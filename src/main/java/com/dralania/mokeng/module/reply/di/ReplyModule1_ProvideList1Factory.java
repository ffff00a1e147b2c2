/*
 * Exposes ReplyModule1.provideList1 as a Factory<List<Reply>> and rejects a null list; the reply
 * adapter and presenter factories accept a provider of this type.
 */
package com.dralania.mokeng.module.reply.di;

import com.dralania.mokeng.app.data.entity.Reply;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class ReplyModule1_ProvideList1Factory implements Factory<List<Reply>> {
  private final ReplyModule1 module;

  public ReplyModule1_ProvideList1Factory(ReplyModule1 module) {
    this.module = module;
  }

  @Override
  public List<Reply> get() {
    // Calls provideList1 anew on each get(), and this class holds no list of its own.
    return Preconditions.checkNotNull(module.provideList1(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ReplyModule1_ProvideList1Factory create(ReplyModule1 module) {
    return new ReplyModule1_ProvideList1Factory(module);
  }

  /**
   * Static form that takes the module directly, with the same null check.
   */
  public static List<Reply> proxyProvideList1(ReplyModule1 instance) {
    return Preconditions.checkNotNull(instance.provideList1(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
