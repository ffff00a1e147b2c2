/*
 * Dagger factory that builds a DynamicHomeModel on each get() call, reading the repository manager
 * from its provider at that moment.
 */
package com.dralania.mokeng.module.dynamic.di;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DynamicHomeModel_Factory implements Factory<DynamicHomeModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public DynamicHomeModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public DynamicHomeModel get() {
    // This factory keeps no instance, so each call constructs a new model.
    return new DynamicHomeModel(repositoryManagerProvider.get());
  }

  public static DynamicHomeModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider) {
    // Stores the provider without calling it; nothing is built until get().
    return new DynamicHomeModel_Factory(repositoryManagerProvider);
  }
}
