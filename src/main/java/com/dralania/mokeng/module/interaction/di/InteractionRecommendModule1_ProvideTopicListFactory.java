/*
 * Produces the recommend module's Topic list by calling its provideTopicList method on every get
 * call. A null result is turned into a NullPointerException with a fixed message, so the topic
 * adapter factory fed by this provider never receives null from it.
 */
package com.dralania.mokeng.module.interaction.di;

import com.dralania.mokeng.app.data.entity.newversion.Topic;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class InteractionRecommendModule1_ProvideTopicListFactory implements Factory<List<Topic>> {
  private final InteractionRecommendModule1 module;

  public InteractionRecommendModule1_ProvideTopicListFactory(
      InteractionRecommendModule1 module) {
    this.module = module;
  }

  @Override
  public List<Topic> get() {
    return Preconditions.checkNotNull(
        module.provideTopicList(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static InteractionRecommendModule1_ProvideTopicListFactory create(
      InteractionRecommendModule1 module) {
    return new InteractionRecommendModule1_ProvideTopicListFactory(module);
  }

  /**
   * Static variant taking the module instance directly; a null return fails the same way as in
   * get.
   */
  public static List<Topic> proxyProvideTopicList(InteractionRecommendModule1 instance) {
    return Preconditions.checkNotNull(
        instance.provideTopicList(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
