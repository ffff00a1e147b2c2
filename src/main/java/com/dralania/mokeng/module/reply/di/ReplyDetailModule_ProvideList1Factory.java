/*
 * Supplies the List<Reply> from ReplyDetailModule.provideList1, and throws NullPointerException if
 * that method returns null.
 */
package com.dralania.mokeng.module.reply.di;

import com.dralania.mokeng.app.data.entity.Reply;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class ReplyDetailModule_ProvideList1Factory implements Factory<List<Reply>> {
  /**
   * The factory has no state, so create always returns this single shared instance.
   */
  private static final ReplyDetailModule_ProvideList1Factory INSTANCE = new ReplyDetailModule_ProvideList1Factory();

  @Override
  public List<Reply> get() {
    // Calls provideList1 again on each get. Whether the list is new each time depends on that
    // method.
    return Preconditions.checkNotNull(
        ReplyDetailModule.provideList1(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ReplyDetailModule_ProvideList1Factory create() {
    return INSTANCE;
  }

  /**
   * Makes the same call and null check as get, without a factory instance.
   */
  public static List<Reply> proxyProvideList1() {
    return Preconditions.checkNotNull(
        ReplyDetailModule.provideList1(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
