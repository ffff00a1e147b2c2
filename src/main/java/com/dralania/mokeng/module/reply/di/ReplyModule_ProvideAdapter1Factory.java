/*
 * Builds a ReplyAdapter for Dagger. It takes a List<Reply> from the injected provider and passes
 * it to ReplyModule.provideAdapter1. A null result stops with NullPointerException.
 */
package com.dralania.mokeng.module.reply.di;

import com.dralania.mokeng.app.data.entity.Reply;
import com.dralania.mokeng.module.reply.adapter.ReplyAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class ReplyModule_ProvideAdapter1Factory implements Factory<ReplyAdapter> {
  /**
   * This provider is asked for a list on every get call, so list sharing between adapters follows
   * its scoping.
   */
  private final Provider<List<Reply>> listProvider;

  public ReplyModule_ProvideAdapter1Factory(Provider<List<Reply>> listProvider) {
    this.listProvider = listProvider;
  }

  @Override
  public ReplyAdapter get() {
    // Throws NullPointerException with this message when provideAdapter1 returns null.
    return Preconditions.checkNotNull(
        ReplyModule.provideAdapter1(listProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ReplyModule_ProvideAdapter1Factory create(
      Provider<List<Reply>> listProvider) {
    return new ReplyModule_ProvideAdapter1Factory(listProvider);
  }

  /**
   * Makes the same module call and null check as get, but uses the list passed in rather than the
   * provider.
   */
  public static ReplyAdapter proxyProvideAdapter1(List<Reply> list) {
    return Preconditions.checkNotNull(
        ReplyModule.provideAdapter1(list),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
