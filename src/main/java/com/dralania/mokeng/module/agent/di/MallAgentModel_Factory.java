/*
 * Dagger factory that builds a new MallAgentModel on each get call, passing it the repository
 * manager taken from the provider at that moment.
 */
package com.dralania.mokeng.module.agent.di;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MallAgentModel_Factory implements Factory<MallAgentModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public MallAgentModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public MallAgentModel get() {
    return new MallAgentModel(repositoryManagerProvider.get());
  }

  public static MallAgentModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider) {
    // Only stores the provider, so nothing is built until get is called.
    return new MallAgentModel_Factory(repositoryManagerProvider);
  }
}
