/*
 * Supplies the List<String> from ReplyDetailModule.provideList, and throws NullPointerException if
 * that method returns null.
 */
package com.dralania.mokeng.module.reply.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class ReplyDetailModule_ProvideListFactory implements Factory<List<String>> {
  /**
   * The factory keeps no fields, so one static instance is returned by every create call.
   */
  private static final ReplyDetailModule_ProvideListFactory INSTANCE = new ReplyDetailModule_ProvideListFactory();

  @Override
  public List<String> get() {
    // Calls provideList again on each get. Sharing of the list is up to that method.
    return Preconditions.checkNotNull(
        ReplyDetailModule.provideList(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ReplyDetailModule_ProvideListFactory create() {
    return INSTANCE;
  }

  /**
   * Makes the same call and null check as get, for callers without a factory.
   */
  public static List<String> proxyProvideList() {
    return Preconditions.checkNotNull(
        ReplyDetailModule.provideList(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
