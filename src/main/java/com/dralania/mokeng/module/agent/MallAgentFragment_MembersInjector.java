/*
 * Dagger members injector for MallAgentFragment. Each injectMembers call takes a presenter and an
 * adapter from their providers and writes them into the fragment's fields. The presenter goes
 * through the base fragment's injector, and the adapter through injectMAdapter here.
 */
package com.dralania.mokeng.module.agent;

import com.jess.arms.base.BaseFragment_MembersInjector;
import com.dralania.mokeng.module.agent.adapter.MallAgentAdapter;
import com.dralania.mokeng.module.agent.di.MallAgentPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MallAgentFragment_MembersInjector implements MembersInjector<MallAgentFragment> {
  private final Provider<MallAgentPresenter> mPresenterProvider;

  private final Provider<MallAgentAdapter> mAdapterProvider;

  public MallAgentFragment_MembersInjector(Provider<MallAgentPresenter> mPresenterProvider,
      Provider<MallAgentAdapter> mAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<MallAgentFragment> create(
      Provider<MallAgentPresenter> mPresenterProvider,
      Provider<MallAgentAdapter> mAdapterProvider) {
    return new MallAgentFragment_MembersInjector(mPresenterProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(MallAgentFragment instance) {
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    // Providers are asked on every injection, so whether the same adapter is reused depends on how
    // its provider is scoped.
    injectMAdapter(instance, mAdapterProvider.get());
  }

  /**
   * Injects the mAdapter property.
   */
  public static void injectMAdapter(MallAgentFragment instance, MallAgentAdapter mAdapter) {
    // Direct field write, so the field must be visible to this package and cannot be private.
    instance.mAdapter = mAdapter;
  }
}
