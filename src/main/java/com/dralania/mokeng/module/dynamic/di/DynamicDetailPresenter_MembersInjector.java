/*
 * Sets four fields of an already built DynamicDetailPresenter. injectMembers pulls an
 * RxErrorHandler, AppManager, List<Reply> and ReplyChildrenAdapter from its providers and writes
 * each with a static setter. DynamicDetailPresenter_Factory also uses these setters right after it
 * constructs a presenter, so both paths assign the same fields in the same order.
 */
package com.dralania.mokeng.module.dynamic.di;

import com.jess.arms.integration.AppManager;
import com.dralania.mokeng.app.data.entity.Reply;
import com.dralania.mokeng.module.reply.adapter.ReplyChildrenAdapter;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DynamicDetailPresenter_MembersInjector implements MembersInjector<DynamicDetailPresenter> {
  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<List<Reply>> mListProvider;

  private final Provider<ReplyChildrenAdapter> mAdapterProvider;

  public DynamicDetailPresenter_MembersInjector(Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<AppManager> mAppManagerProvider, Provider<List<Reply>> mListProvider,
      Provider<ReplyChildrenAdapter> mAdapterProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.mListProvider = mListProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<DynamicDetailPresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider, Provider<AppManager> mAppManagerProvider,
      Provider<List<Reply>> mListProvider, Provider<ReplyChildrenAdapter> mAdapterProvider) {
    return new DynamicDetailPresenter_MembersInjector(mErrorHandlerProvider, mAppManagerProvider, mListProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(DynamicDetailPresenter instance) {
    // Each call queries every provider again and overwrites the fields, so running it on a
    // presenter already in use can swap its list and adapter.
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
    injectMAppManager(instance, mAppManagerProvider.get());
    injectMList(instance, mListProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static void injectMErrorHandler(DynamicDetailPresenter instance,
      RxErrorHandler mErrorHandler) {
    instance.mErrorHandler = mErrorHandler;
  }

  public static void injectMAppManager(DynamicDetailPresenter instance, AppManager mAppManager) {
    instance.mAppManager = mAppManager;
  }

  /**
   * Stores the reference as given, so the presenter and anything else holding this list see the
   * same object.
   */
  public static void injectMList(DynamicDetailPresenter instance, List<Reply> mList) {
    instance.mList = mList;
  }

  public static void injectMAdapter(DynamicDetailPresenter instance,
      ReplyChildrenAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
