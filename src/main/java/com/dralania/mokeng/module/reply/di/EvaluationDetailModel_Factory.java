/*
 * Builds an EvaluationDetailModel on each get() call by taking an IRepositoryManager from the held
 * provider and passing it to the model's constructor; create() is a static shortcut for the
 * constructor.
 */
package com.dralania.mokeng.module.reply.di;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EvaluationDetailModel_Factory implements Factory<EvaluationDetailModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public EvaluationDetailModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public EvaluationDetailModel get() {
    // A new model is made on every call, and this factory keeps no instance of its own.
    return new EvaluationDetailModel(repositoryManagerProvider.get());
  }

  public static EvaluationDetailModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider) {
    return new EvaluationDetailModel_Factory(repositoryManagerProvider);
  }
}
