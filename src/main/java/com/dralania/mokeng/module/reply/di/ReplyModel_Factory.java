/*
 * Creates a ReplyModel on each get() call, passing it the IRepositoryManager taken from the held
 * provider; create() wraps the constructor.
 */
package com.dralania.mokeng.module.reply.di;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReplyModel_Factory implements Factory<ReplyModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public ReplyModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public ReplyModel get() {
    // A new model is built on every call, and this factory keeps no instance.
    return new ReplyModel(repositoryManagerProvider.get());
  }

  public static ReplyModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider) {
    return new ReplyModel_Factory(repositoryManagerProvider);
  }
}
