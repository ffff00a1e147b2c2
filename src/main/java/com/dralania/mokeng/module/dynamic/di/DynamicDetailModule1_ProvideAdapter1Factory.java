/*
 * Adapts the module method provideAdapter1 to Dagger's Factory interface. get() fetches a
 * List<Reply> from its provider, hands it to the module and returns the ReplyChildrenAdapter built
 * from it. Both get() and proxyProvideAdapter1 reject a null result with a NullPointerException
 * carrying the message shown, so the module method must not return null.
 */
package com.dralania.mokeng.module.dynamic.di;

import com.dralania.mokeng.app.data.entity.Reply;
import com.dralania.mokeng.module.reply.adapter.ReplyChildrenAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class DynamicDetailModule1_ProvideAdapter1Factory implements Factory<ReplyChildrenAdapter> {
  private final DynamicDetailModule1 module;

  private final Provider<List<Reply>> listProvider;

  public DynamicDetailModule1_ProvideAdapter1Factory(DynamicDetailModule1 module,
      Provider<List<Reply>> listProvider) {
    this.module = module;
    this.listProvider = listProvider;
  }

  @Override
  public ReplyChildrenAdapter get() {
    return Preconditions.checkNotNull(module.provideAdapter1(listProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DynamicDetailModule1_ProvideAdapter1Factory create(DynamicDetailModule1 module,
      Provider<List<Reply>> listProvider) {
    return new DynamicDetailModule1_ProvideAdapter1Factory(module, listProvider);
  }

  /**
   * Static path for callers that already hold the module and the list; it skips the provider.
   */
  public static ReplyChildrenAdapter proxyProvideAdapter1(DynamicDetailModule1 instance,
      List<Reply> list) {
    return Preconditions.checkNotNull(instance.provideAdapter1(list), "Cannot return null from a non-@Nullable @Provides method");
  }
}
