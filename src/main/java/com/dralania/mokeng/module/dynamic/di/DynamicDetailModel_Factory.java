/*
 * Builds a DynamicDetailModel for Dagger. Each get() asks the stored IRepositoryManager provider
 * for a manager and passes it to the model's constructor, and create is the static entry a
 * component uses to make the factory.
 */
package com.dralania.mokeng.module.dynamic.di;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DynamicDetailModel_Factory implements Factory<DynamicDetailModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public DynamicDetailModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public DynamicDetailModel get() {
    return new DynamicDetailModel(repositoryManagerProvider.get());
  }

  public static DynamicDetailModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider) {
    return new DynamicDetailModel_Factory(repositoryManagerProvider);
  }
}
