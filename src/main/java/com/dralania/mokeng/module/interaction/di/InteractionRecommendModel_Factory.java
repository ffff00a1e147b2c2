/*
 * Builds an InteractionRecommendModel for Dagger: each get call fetches an IRepositoryManager from
 * the stored provider and passes it to the model constructor, so every call returns a new model.
 */
package com.dralania.mokeng.module.interaction.di;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InteractionRecommendModel_Factory implements Factory<InteractionRecommendModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public InteractionRecommendModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public InteractionRecommendModel get() {
    return new InteractionRecommendModel(repositoryManagerProvider.get());
  }

  /**
   * Only wraps the provider; the repository manager is not fetched until get runs.
   */
  public static InteractionRecommendModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider) {
    return new InteractionRecommendModel_Factory(repositoryManagerProvider);
  }
}
