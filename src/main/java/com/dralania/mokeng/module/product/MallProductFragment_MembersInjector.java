/*
 * Injects a MallProductFragment with its presenter and product adapter, each taken from its
 * Provider at injection time. The presenter goes through the base fragment's injector, and the
 * adapter goes through injectMAdapter, which writes the package-visible field directly.
 */
package com.dralania.mokeng.module.product;

import com.jess.arms.base.BaseFragment_MembersInjector;
import com.dralania.mokeng.module.product.adapter.ProductAdapter;
import com.dralania.mokeng.module.product.di.MallProductPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MallProductFragment_MembersInjector implements MembersInjector<MallProductFragment> {
  private final Provider<MallProductPresenter> mPresenterProvider;

  private final Provider<ProductAdapter> mAdapterProvider;

  public MallProductFragment_MembersInjector(Provider<MallProductPresenter> mPresenterProvider,
      Provider<ProductAdapter> mAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<MallProductFragment> create(
      Provider<MallProductPresenter> mPresenterProvider,
      Provider<ProductAdapter> mAdapterProvider) {
    return new MallProductFragment_MembersInjector(mPresenterProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(MallProductFragment instance) {
    // The presenter is injected first and then the adapter, with one get() call per provider for
    // each injection.
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static void injectMAdapter(MallProductFragment instance, ProductAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
