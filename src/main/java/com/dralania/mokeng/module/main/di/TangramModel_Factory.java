/*
 * Supplies TangramModel instances to the Dagger graph, building each model around the repository
 * manager that the provider returns at that moment.
 */
package com.dralania.mokeng.module.main.di;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TangramModel_Factory implements Factory<TangramModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public TangramModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public TangramModel get() {
    // Nothing is cached here, so two calls return two distinct models.
    return new TangramModel(repositoryManagerProvider.get());
  }

  public static TangramModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider) {
    return new TangramModel_Factory(repositoryManagerProvider);
  }
}
