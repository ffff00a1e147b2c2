/*
 * Supplies MallProductModel instances to Dagger, taking the repository manager from an injected
 * Provider each time a model is requested.
 */
package com.dralania.mokeng.module.product.di;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MallProductModel_Factory implements Factory<MallProductModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public MallProductModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public MallProductModel get() {
    // Every call constructs a new model and reads the provider anew; no instance is kept here.
    return new MallProductModel(repositoryManagerProvider.get());
  }

  public static MallProductModel_Factory create(Provider<IRepositoryManager> repositoryManagerProvider) {
    return new MallProductModel_Factory(repositoryManagerProvider);
  }
}
