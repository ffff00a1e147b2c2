/*
 * Builds an InteractionAllModel for Dagger: each get call asks the stored provider for an
 * IRepositoryManager and passes it to the model constructor, so every call returns a new model.
 */
package com.dralania.mokeng.module.interaction.di;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InteractionAllModel_Factory implements Factory<InteractionAllModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public InteractionAllModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public InteractionAllModel get() {
    return new InteractionAllModel(repositoryManagerProvider.get());
  }

  public static InteractionAllModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider) {
    // Only wraps the given provider; no repository manager is fetched until get is called.
    return new InteractionAllModel_Factory(repositoryManagerProvider);
  }
}
