/*
 * Supplies a CircleTopicAdapter2 by taking the current Topic list from its provider and passing it
 * to the module's provideTopicAdapter method. Both get and the static proxy throw a
 * NullPointerException with a fixed message if the module returns null, so provideTopicAdapter
 * must always return an adapter. Because the list is fetched on each get, the adapter wraps the
 * same list the presenter receives only when the list provider hands back a shared instance.
 */
package com.dralania.mokeng.module.interaction.di;

import com.dralania.mokeng.app.data.entity.newversion.Topic;
import com.dralania.mokeng.module.interaction.adapter.CircleTopicAdapter2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class InteractionAllModule1_ProvideTopicAdapterFactory implements Factory<CircleTopicAdapter2> {
  private final InteractionAllModule1 module;

  private final Provider<List<Topic>> listProvider;

  public InteractionAllModule1_ProvideTopicAdapterFactory(InteractionAllModule1 module, Provider<List<Topic>> listProvider) {
    this.module = module;
    this.listProvider = listProvider;
  }

  @Override
  public CircleTopicAdapter2 get() {
    return Preconditions.checkNotNull(
        module.provideTopicAdapter(listProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static InteractionAllModule1_ProvideTopicAdapterFactory create(InteractionAllModule1 module, Provider<List<Topic>> listProvider) {
    return new InteractionAllModule1_ProvideTopicAdapterFactory(module, listProvider);
  }

  /**
   * Skips the provider for callers that already have the topic list; the null check is unchanged.
   */
  public static CircleTopicAdapter2 proxyProvideTopicAdapter(InteractionAllModule1 instance, List<Topic> list) {
    return Preconditions.checkNotNull(
        instance.provideTopicAdapter(list),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
