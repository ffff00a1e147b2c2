/*
 * Supplies a reply activity with its presenter, through the shared base-activity injector, and its
 * list adapter. injectMembers takes a fresh get() from each provider and writes the results into
 * the instance in a fixed order: presenter first, then adapter.
 */
package com.dralania.mokeng.module.reply;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.dralania.mokeng.module.reply.adapter.ReplyAdapter;
import com.dralania.mokeng.module.reply.di.ReplyPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReplyActivity_MembersInjector implements MembersInjector<ReplyActivity> {
  private final Provider<ReplyPresenter> mPresenterProvider;

  private final Provider<ReplyAdapter> mAdapterProvider;

  public ReplyActivity_MembersInjector(Provider<ReplyPresenter> mPresenterProvider,
      Provider<ReplyAdapter> mAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<ReplyActivity> create(Provider<ReplyPresenter> mPresenterProvider,
      Provider<ReplyAdapter> mAdapterProvider) {
    return new ReplyActivity_MembersInjector(mPresenterProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(ReplyActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    // The adapter is assigned after the presenter, so code that runs during injection sees the
    // presenter already set.
    injectMAdapter(instance, mAdapterProvider.get());
  }

  /**
   * Assigns the field directly, so mAdapter must stay non-private for this code to compile.
   */
  public static void injectMAdapter(ReplyActivity instance, ReplyAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
