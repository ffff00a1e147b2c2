/*
 * Fills in a search fragment's presenter after the fragment exists. Each injectMembers call asks
 * the provider given at creation for a presenter and hands it to the base fragment's injector.
 * Every call therefore installs whatever instance the provider returns at that moment.
 */
package com.dralania.mokeng.module.home;

import com.jess.arms.base.BaseFragment_MembersInjector;
import com.dralania.mokeng.module.home.di.SearchGlobalAllPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchGlobalAllFragment_MembersInjector implements MembersInjector<SearchGlobalAllFragment> {
  private final Provider<SearchGlobalAllPresenter> mPresenterProvider;

  public SearchGlobalAllFragment_MembersInjector(Provider<SearchGlobalAllPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<SearchGlobalAllFragment> create(
      Provider<SearchGlobalAllPresenter> mPresenterProvider) {
    return new SearchGlobalAllFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(SearchGlobalAllFragment instance) {
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
