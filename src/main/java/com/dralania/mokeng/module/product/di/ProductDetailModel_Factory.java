/*
 * Supplies ProductDetailModel instances to Dagger from a provided repository manager.
 */
package com.dralania.mokeng.module.product.di;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductDetailModel_Factory implements Factory<ProductDetailModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public ProductDetailModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public ProductDetailModel get() {
    // Every call constructs a new model; no instance is cached here.
    return new ProductDetailModel(repositoryManagerProvider.get());
  }

  public static ProductDetailModel_Factory create(Provider<IRepositoryManager> repositoryManagerProvider) {
    return new ProductDetailModel_Factory(repositoryManagerProvider);
  }
}
