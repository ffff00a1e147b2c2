/*
 * Produces the InteractionInfo list by calling the module's provideList method on every get call.
 * A null result from the module becomes a NullPointerException with a fixed message rather than
 * reaching the adapter or presenter.
 */
package com.dralania.mokeng.module.interaction.di;

import com.dralania.mokeng.app.data.entity.InteractionInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class InteractionAllModule1_ProvideListFactory implements Factory<List<InteractionInfo>> {
  private final InteractionAllModule1 module;

  public InteractionAllModule1_ProvideListFactory(InteractionAllModule1 module) {
    this.module = module;
  }

  @Override
  public List<InteractionInfo> get() {
    return Preconditions.checkNotNull(
        module.provideList(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static InteractionAllModule1_ProvideListFactory create(InteractionAllModule1 module) {
    return new InteractionAllModule1_ProvideListFactory(module);
  }

  /**
   * Static form taking the module directly, with the same null rule as get.
   */
  public static List<InteractionInfo> proxyProvideList(InteractionAllModule1 instance) {
    return Preconditions.checkNotNull(
        instance.provideList(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
