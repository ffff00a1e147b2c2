/*
 * Sets the presenter on a StudioProtoTypeDetailActivity. It takes one instance from the presenter
 * provider and hands it to the base activity's injector helper, so the presenter lands in the base
 * class's shared field.
 */
package com.dralania.mokeng.module.studio;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.dralania.mokeng.module.studio.di.StudioProtoTypeDetailPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StudioProtoTypeDetailActivity_MembersInjector implements MembersInjector<StudioProtoTypeDetailActivity> {
  private final Provider<StudioProtoTypeDetailPresenter> mPresenterProvider;

  public StudioProtoTypeDetailActivity_MembersInjector(
      Provider<StudioProtoTypeDetailPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<StudioProtoTypeDetailActivity> create(
      Provider<StudioProtoTypeDetailPresenter> mPresenterProvider) {
    return new StudioProtoTypeDetailActivity_MembersInjector(mPresenterProvider);}

  @Override
  public void injectMembers(StudioProtoTypeDetailActivity instance) {
    // The provider is asked again on each injection, so whether two injections share a presenter
    // depends on how that provider is scoped.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
