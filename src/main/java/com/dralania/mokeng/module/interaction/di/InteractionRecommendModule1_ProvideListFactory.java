/*
 * Produces the recommend module's InteractionInfo list by calling its provideList method on each
 * get call. A null return is rejected with a NullPointerException carrying a fixed message, so the
 * adapter factory that consumes this list never receives null from it.
 */
package com.dralania.mokeng.module.interaction.di;

import com.dralania.mokeng.app.data.entity.InteractionInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class InteractionRecommendModule1_ProvideListFactory implements Factory<List<InteractionInfo>> {
  private final InteractionRecommendModule1 module;

  public InteractionRecommendModule1_ProvideListFactory(InteractionRecommendModule1 module) {
    this.module = module;
  }

  @Override
  public List<InteractionInfo> get() {
    return Preconditions.checkNotNull(
        module.provideList(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static InteractionRecommendModule1_ProvideListFactory create(
      InteractionRecommendModule1 module) {
    return new InteractionRecommendModule1_ProvideListFactory(module);
  }

  /**
   * Static form that takes the module instance directly and applies the same null rule as get.
   */
  public static List<InteractionInfo> proxyProvideList(InteractionRecommendModule1 instance) {
    return Preconditions.checkNotNull(
        instance.provideList(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
