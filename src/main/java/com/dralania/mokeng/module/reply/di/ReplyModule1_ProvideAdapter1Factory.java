/*
 * Supplies a ReplyAdapter by fetching a List<Reply> from its provider and passing it to
 * ReplyModule1.provideAdapter1. The adapter is therefore built over whatever list that provider
 * returns at call time.
 */
package com.dralania.mokeng.module.reply.di;

import com.dralania.mokeng.app.data.entity.Reply;
import com.dralania.mokeng.module.reply.adapter.ReplyAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class ReplyModule1_ProvideAdapter1Factory implements Factory<ReplyAdapter> {
  private final ReplyModule1 module;

  private final Provider<List<Reply>> listProvider;

  public ReplyModule1_ProvideAdapter1Factory(ReplyModule1 module,
      Provider<List<Reply>> listProvider) {
    this.module = module;
    this.listProvider = listProvider;
  }

  @Override
  public ReplyAdapter get() {
    // A null from provideAdapter1 is turned into a NullPointerException with this message rather
    // than being returned.
    return Preconditions.checkNotNull(module.provideAdapter1(listProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ReplyModule1_ProvideAdapter1Factory create(ReplyModule1 module,
      Provider<List<Reply>> listProvider) {
    return new ReplyModule1_ProvideAdapter1Factory(module, listProvider);
  }

  /**
   * Variant for an already-resolved module and list, with the same null check.
   */
  public static ReplyAdapter proxyProvideAdapter1(ReplyModule1 instance, List<Reply> list) {
    return Preconditions.checkNotNull(instance.provideAdapter1(list), "Cannot return null from a non-@Nullable @Provides method");
  }
}
