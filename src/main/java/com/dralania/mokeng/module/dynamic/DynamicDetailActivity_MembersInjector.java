/*
 * Fills the injectable fields of a DynamicDetailActivity through Dagger. create stores two
 * providers. Each injectMembers call takes one presenter and one ReplyChildrenAdapter from them
 * and writes both into the activity. The presenter is set through the base-activity injector and
 * the adapter through the static setter here, which a component can also call directly.
 */
package com.dralania.mokeng.module.dynamic;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.dralania.mokeng.module.dynamic.di.DynamicDetailPresenter;
import com.dralania.mokeng.module.reply.adapter.ReplyChildrenAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DynamicDetailActivity_MembersInjector implements MembersInjector<DynamicDetailActivity> {
  private final Provider<DynamicDetailPresenter> mPresenterProvider;

  private final Provider<ReplyChildrenAdapter> childrenAdapterProvider;

  public DynamicDetailActivity_MembersInjector(
      Provider<DynamicDetailPresenter> mPresenterProvider,
      Provider<ReplyChildrenAdapter> childrenAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.childrenAdapterProvider = childrenAdapterProvider;
  }

  public static MembersInjector<DynamicDetailActivity> create(
      Provider<DynamicDetailPresenter> mPresenterProvider,
      Provider<ReplyChildrenAdapter> childrenAdapterProvider) {
    return new DynamicDetailActivity_MembersInjector(mPresenterProvider, childrenAdapterProvider);
  }

  @Override
  public void injectMembers(DynamicDetailActivity instance) {
    // The presenter is set before the adapter, and each call asks both providers again, so a
    // second injectMembers call may replace both fields.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    injectChildrenAdapter(instance, childrenAdapterProvider.get());
  }

  public static void injectChildrenAdapter(
      DynamicDetailActivity instance, ReplyChildrenAdapter childrenAdapter) {
    instance.childrenAdapter = childrenAdapter;
  }
}
