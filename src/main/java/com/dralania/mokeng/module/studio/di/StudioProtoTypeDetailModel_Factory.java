/*
 * Builds a new StudioProtoTypeDetailModel on each get call. Each call draws a repository manager
 * from the held provider and passes it to the model's constructor.
 */
package com.dralania.mokeng.module.studio.di;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StudioProtoTypeDetailModel_Factory
    implements Factory<StudioProtoTypeDetailModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public StudioProtoTypeDetailModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public StudioProtoTypeDetailModel get() {
    return new StudioProtoTypeDetailModel(repositoryManagerProvider.get())
        ;
  }

  /**
   * Only stores the provider; no repository manager is requested until get.
   */
  public static StudioProtoTypeDetailModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider) {
    return new StudioProtoTypeDetailModel_Factory(repositoryManagerProvider);
  }
}
