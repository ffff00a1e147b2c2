/*
 * Builds a ReplyChildrenAdapter for Dagger. It takes a List<Reply> from the injected provider and
 * passes it to ReplyDetailModule.provideAdapter1. A null result stops with NullPointerException.
 */
package com.dralania.mokeng.module.reply.di;

import com.dralania.mokeng.app.data.entity.Reply;
import com.dralania.mokeng.module.reply.adapter.ReplyChildrenAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class ReplyDetailModule_ProvideAdapter1Factory implements Factory<ReplyChildrenAdapter> {
  /**
   * This provider is asked for a list on every get call, so whether adapters share one list
   * depends on its scoping.
   */
  private final Provider<List<Reply>> listProvider;

  public ReplyDetailModule_ProvideAdapter1Factory(Provider<List<Reply>> listProvider) {
    this.listProvider = listProvider;
  }

  @Override
  public ReplyChildrenAdapter get() {
    // Throws NullPointerException with this message when provideAdapter1 returns null.
    return Preconditions.checkNotNull(
        ReplyDetailModule.provideAdapter1(listProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ReplyDetailModule_ProvideAdapter1Factory create(
      Provider<List<Reply>> listProvider) {
    return new ReplyDetailModule_ProvideAdapter1Factory(listProvider);
  }

  /**
   * Makes the same call and null check as get, but uses the list passed in rather than the
   * provider.
   */
  public static ReplyChildrenAdapter proxyProvideAdapter1(List<Reply> list) {
    return Preconditions.checkNotNull(
        ReplyDetailModule.provideAdapter1(list),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
