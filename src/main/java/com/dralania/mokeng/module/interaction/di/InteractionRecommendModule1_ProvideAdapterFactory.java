/*
 * Supplies an InteractionAdapter for the recommend module by taking the current InteractionInfo
 * list from its provider and passing it to the module's provideAdapter method. Both get and the
 * static proxy throw a NullPointerException with a fixed message when the module returns null, so
 * provideAdapter must never return null. The list is fetched on every get, so the adapter shares a
 * list with other consumers only when that provider returns one shared instance.
 */
package com.dralania.mokeng.module.interaction.di;

import com.dralania.mokeng.app.data.entity.InteractionInfo;
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class InteractionRecommendModule1_ProvideAdapterFactory implements Factory<InteractionAdapter> {
  private final InteractionRecommendModule1 module;

  private final Provider<List<InteractionInfo>> listProvider;

  public InteractionRecommendModule1_ProvideAdapterFactory(InteractionRecommendModule1 module, Provider<List<InteractionInfo>> listProvider) {
    this.module = module;
    this.listProvider = listProvider;
  }

  @Override
  public InteractionAdapter get() {
    return Preconditions.checkNotNull(
        module.provideAdapter(listProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static InteractionRecommendModule1_ProvideAdapterFactory create(InteractionRecommendModule1 module, Provider<List<InteractionInfo>> listProvider) {
    return new InteractionRecommendModule1_ProvideAdapterFactory(module, listProvider);
  }

  /**
   * For callers that already hold the list: the provider is bypassed, while the null check stays
   * the same.
   */
  public static InteractionAdapter proxyProvideAdapter(InteractionRecommendModule1 instance, List<InteractionInfo> list) {
    return Preconditions.checkNotNull(
        instance.provideAdapter(list),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
