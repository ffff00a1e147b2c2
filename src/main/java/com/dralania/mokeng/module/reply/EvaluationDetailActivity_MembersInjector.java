/*
 * Fills in an evaluation-detail activity's dependencies: the presenter through the shared
 * base-activity injector, then the children adapter through this class. Each injectMembers call
 * asks both providers for a value, so whether the instance is fresh or shared depends on how the
 * providers are scoped.
 */
package com.dralania.mokeng.module.reply;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.dralania.mokeng.module.reply.adapter.ReplyChildrenAdapter;
import com.dralania.mokeng.module.reply.di.EvaluationDetailPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EvaluationDetailActivity_MembersInjector implements MembersInjector<EvaluationDetailActivity> {
  private final Provider<EvaluationDetailPresenter> mPresenterProvider;

  private final Provider<ReplyChildrenAdapter> childrenAdapterProvider;

  public EvaluationDetailActivity_MembersInjector(
      Provider<EvaluationDetailPresenter> mPresenterProvider,
      Provider<ReplyChildrenAdapter> childrenAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.childrenAdapterProvider = childrenAdapterProvider;
  }

  public static MembersInjector<EvaluationDetailActivity> create(
      Provider<EvaluationDetailPresenter> mPresenterProvider,
      Provider<ReplyChildrenAdapter> childrenAdapterProvider) {
    return new EvaluationDetailActivity_MembersInjector(mPresenterProvider, childrenAdapterProvider);
  }

  @Override
  public void injectMembers(EvaluationDetailActivity instance) {
    // The presenter is injected before the adapter; both are taken from their providers at
    // injection time, not when the injector is built.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    injectChildrenAdapter(instance, childrenAdapterProvider.get());
  }

  /**
   * This writes the field straight from another class, so childrenAdapter must stay visible within
   * the package; making it private would stop this from compiling.
   */
  public static void injectChildrenAdapter(EvaluationDetailActivity instance,
      ReplyChildrenAdapter childrenAdapter) {
    instance.childrenAdapter = childrenAdapter;
  }
}
