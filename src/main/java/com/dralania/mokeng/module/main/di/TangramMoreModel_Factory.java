/*
 * Hands out a new TangramMoreModel on every get() call, built with whatever repository manager the
 * provider returns at that moment; create only wraps that provider.
 */
package com.dralania.mokeng.module.main.di;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TangramMoreModel_Factory implements Factory<TangramMoreModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public TangramMoreModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public TangramMoreModel get() {
    // Nothing is cached, so repeated calls give distinct model instances.
    return new TangramMoreModel(repositoryManagerProvider.get());
  }

  public static TangramMoreModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider) {
    return new TangramMoreModel_Factory(repositoryManagerProvider);
  }
}
