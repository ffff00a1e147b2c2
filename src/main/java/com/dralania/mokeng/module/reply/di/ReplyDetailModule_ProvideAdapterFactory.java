/*
 * Builds a ReplyImageAdapter for Dagger. It takes a List<String> of image strings from the
 * injected provider and hands them to ReplyDetailModule.provideAdapter. A null result is rejected.
 */
package com.dralania.mokeng.module.reply.di;

import com.dralania.mokeng.module.reply.adapter.ReplyImageAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class ReplyDetailModule_ProvideAdapterFactory implements Factory<ReplyImageAdapter> {
  /**
   * Each get pulls a value from this provider, so whether lists are shared depends on the
   * provider's scoping.
   */
  private final Provider<List<String>> listProvider;

  public ReplyDetailModule_ProvideAdapterFactory(Provider<List<String>> listProvider) {
    this.listProvider = listProvider;
  }

  @Override
  public ReplyImageAdapter get() {
    // Throws NullPointerException with this message if provideAdapter returns null.
    return Preconditions.checkNotNull(
        ReplyDetailModule.provideAdapter(listProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ReplyDetailModule_ProvideAdapterFactory create(
      Provider<List<String>> listProvider) {
    return new ReplyDetailModule_ProvideAdapterFactory(listProvider);
  }

  /**
   * Makes the same call and null check as get, using the caller's list directly.
   */
  public static ReplyImageAdapter proxyProvideAdapter(List<String> list) {
    return Preconditions.checkNotNull(
        ReplyDetailModule.provideAdapter(list),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
