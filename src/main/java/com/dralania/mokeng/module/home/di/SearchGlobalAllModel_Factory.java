/*
 * Builds SearchGlobalAllModel objects on request, using the repository manager from the provider
 * fixed at creation. Each get runs new, so two calls give two distinct models, each with whatever
 * repository manager the provider returns at that time. create is only a static shortcut to the
 * constructor.
 */
package com.dralania.mokeng.module.home.di;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchGlobalAllModel_Factory implements Factory<SearchGlobalAllModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public SearchGlobalAllModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public SearchGlobalAllModel get() {
    return new SearchGlobalAllModel(repositoryManagerProvider.get());
  }

  public static SearchGlobalAllModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider) {
    return new SearchGlobalAllModel_Factory(repositoryManagerProvider);
  }
}
