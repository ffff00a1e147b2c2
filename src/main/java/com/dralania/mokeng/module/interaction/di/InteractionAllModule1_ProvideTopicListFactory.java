/*
 * Produces the Topic list by calling the module's provideTopicList method on each get call. A null
 * return is turned into a NullPointerException with a fixed message, so downstream consumers never
 * receive null from this factory.
 */
package com.dralania.mokeng.module.interaction.di;

import com.dralania.mokeng.app.data.entity.newversion.Topic;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class InteractionAllModule1_ProvideTopicListFactory implements Factory<List<Topic>> {
  private final InteractionAllModule1 module;

  public InteractionAllModule1_ProvideTopicListFactory(InteractionAllModule1 module) {
    this.module = module;
  }

  @Override
  public List<Topic> get() {
    return Preconditions.checkNotNull(
        module.provideTopicList(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static InteractionAllModule1_ProvideTopicListFactory create(InteractionAllModule1 module) {
    return new InteractionAllModule1_ProvideTopicListFactory(module);
  }

  /**
   * Static variant taking the module instance directly, with the same null rule as get.
   */
  public static List<Topic> proxyProvideTopicList(InteractionAllModule1 instance) {
    return Preconditions.checkNotNull(
        instance.provideTopicList(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
