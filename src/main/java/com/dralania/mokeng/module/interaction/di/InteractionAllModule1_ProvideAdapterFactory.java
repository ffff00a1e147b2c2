/*
 * Supplies an InteractionNewAdapter by taking the current InteractionInfo list from its provider
 * and handing it to the module's provideAdapter method. The instance get path and the static proxy
 * path both reject a null result with a NullPointerException carrying a fixed message, so
 * provideAdapter must always return an adapter. The list provider is called once per get, so the
 * adapter only shares a list with other consumers if that provider returns the same instance.
 */
package com.dralania.mokeng.module.interaction.di;

import com.dralania.mokeng.app.data.entity.InteractionInfo;
import com.dralania.mokeng.module.interaction.adapter.InteractionNewAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class InteractionAllModule1_ProvideAdapterFactory implements Factory<InteractionNewAdapter> {
  private final InteractionAllModule1 module;

  private final Provider<List<InteractionInfo>> listProvider;

  public InteractionAllModule1_ProvideAdapterFactory(InteractionAllModule1 module, Provider<List<InteractionInfo>> listProvider) {
    this.module = module;
    this.listProvider = listProvider;
  }

  @Override
  public InteractionNewAdapter get() {
    return Preconditions.checkNotNull(
        module.provideAdapter(listProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static InteractionAllModule1_ProvideAdapterFactory create(InteractionAllModule1 module, Provider<List<InteractionInfo>> listProvider) {
    return new InteractionAllModule1_ProvideAdapterFactory(module, listProvider);
  }

  /**
   * For callers that already hold the list: the provider is skipped, but the null check still
   * applies.
   */
  public static InteractionNewAdapter proxyProvideAdapter(InteractionAllModule1 instance, List<InteractionInfo> list) {
    return Preconditions.checkNotNull(
        instance.provideAdapter(list),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
