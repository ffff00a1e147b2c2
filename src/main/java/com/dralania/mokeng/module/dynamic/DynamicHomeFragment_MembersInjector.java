/*
 * Fills the injected fields of DynamicHomeFragment. The presenter is set through the base
 * fragment's injector, because mPresenter is inherited rather than declared here. The adapter is
 * written directly. Each injectMembers call takes one value from each provider; whether that value
 * is a new object depends on the component's scoping.
 */
package com.dralania.mokeng.module.dynamic;

import com.jess.arms.base.BaseFragment_MembersInjector;
import com.dralania.mokeng.module.dynamic.adapter.DynamicHomeAdapter;
import com.dralania.mokeng.module.dynamic.di.DynamicHomePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DynamicHomeFragment_MembersInjector implements MembersInjector<DynamicHomeFragment> {
  /**
   * Supplies mPresenter, which the fragment later registers as its item-click and refresh
   * listener.
   */
  private final Provider<DynamicHomePresenter> mPresenterProvider;

  private final Provider<DynamicHomeAdapter> mAdapterProvider;

  public DynamicHomeFragment_MembersInjector(Provider<DynamicHomePresenter> mPresenterProvider,
      Provider<DynamicHomeAdapter> mAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<DynamicHomeFragment> create(
      Provider<DynamicHomePresenter> mPresenterProvider,
      Provider<DynamicHomeAdapter> mAdapterProvider) {
    return new DynamicHomeFragment_MembersInjector(mPresenterProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(DynamicHomeFragment instance) {
    // Delegates to BaseFragment_MembersInjector because the presenter field belongs to the
    // superclass.
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  /**
   * Static so other code can set the field without an injector instance; it relies on mAdapter
   * being package-visible.
   */
  public static void injectMAdapter(DynamicHomeFragment instance, DynamicHomeAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
