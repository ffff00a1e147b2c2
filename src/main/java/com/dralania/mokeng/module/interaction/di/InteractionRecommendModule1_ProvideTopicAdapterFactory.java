/*
 * Supplies a CircleTopicAdapter2 for the recommend module by taking the current Topic list from
 * its provider and handing it to the module's provideTopicAdapter method. Both get and the static
 * proxy raise a NullPointerException with a fixed message if the module returns null, so
 * provideTopicAdapter must always return an adapter. Since the list is fetched on every get, the
 * adapter and other consumers hold the same list only when the list provider hands back a shared
 * instance.
 */
package com.dralania.mokeng.module.interaction.di;

import com.dralania.mokeng.app.data.entity.newversion.Topic;
import com.dralania.mokeng.module.interaction.adapter.CircleTopicAdapter2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class InteractionRecommendModule1_ProvideTopicAdapterFactory implements Factory<CircleTopicAdapter2> {
  private final InteractionRecommendModule1 module;

  private final Provider<List<Topic>> listProvider;

  public InteractionRecommendModule1_ProvideTopicAdapterFactory(InteractionRecommendModule1 module, Provider<List<Topic>> listProvider) {
    this.module = module;
    this.listProvider = listProvider;
  }

  @Override
  public CircleTopicAdapter2 get() {
    return Preconditions.checkNotNull(
        module.provideTopicAdapter(listProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static InteractionRecommendModule1_ProvideTopicAdapterFactory create(InteractionRecommendModule1 module, Provider<List<Topic>> listProvider) {
    return new InteractionRecommendModule1_ProvideTopicAdapterFactory(module, listProvider);
  }

  /**
   * Used when the topic list is already at hand; the provider is skipped, but a null adapter is
   * still rejected.
   */
  public static CircleTopicAdapter2 proxyProvideTopicAdapter(InteractionRecommendModule1 instance, List<Topic> list) {
    return Preconditions.checkNotNull(
        instance.provideTopicAdapter(list),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
