/*
 * Injects a ProductDetailActivity with its presenter, two adapters and the image and reply lists,
 * each pulled from its own Provider when injectMembers runs. The presenter is set through the base
 * activity's injector. The other four are written straight into the activity's fields by the
 * static inject methods, which can also be called on their own.
 */
package com.dralania.mokeng.module.product;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.dralania.mokeng.app.data.entity.Image;
import com.dralania.mokeng.app.data.entity.Reply;
import com.dralania.mokeng.module.product.adapter.ProductDetailPicAdapter;
import com.dralania.mokeng.module.product.adapter.ProductDetailReplyAdapter;
import com.dralania.mokeng.module.product.di.ProductDetailPresenter;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

public final class ProductDetailActivity_MembersInjector implements MembersInjector<ProductDetailActivity> {
  private final Provider<ProductDetailPresenter> mPresenterProvider;

  private final Provider<ProductDetailPicAdapter> picAdapterProvider;

  private final Provider<List<Image>> picListProvider;

  private final Provider<ProductDetailReplyAdapter> replyAdapterProvider;

  private final Provider<List<Reply>> replyListProvider;

  public ProductDetailActivity_MembersInjector(Provider<ProductDetailPresenter> mPresenterProvider,
      Provider<ProductDetailPicAdapter> picAdapterProvider,
      Provider<List<Image>> picListProvider,
      Provider<ProductDetailReplyAdapter> replyAdapterProvider,
      Provider<List<Reply>> replyListProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.picAdapterProvider = picAdapterProvider;
    this.picListProvider = picListProvider;
    this.replyAdapterProvider = replyAdapterProvider;
    this.replyListProvider = replyListProvider;
  }

  public static MembersInjector<ProductDetailActivity> create(
      Provider<ProductDetailPresenter> mPresenterProvider,
      Provider<ProductDetailPicAdapter> picAdapterProvider,
      Provider<List<Image>> picListProvider,
      Provider<ProductDetailReplyAdapter> replyAdapterProvider,
      Provider<List<Reply>> replyListProvider) {
    return new ProductDetailActivity_MembersInjector(mPresenterProvider, picAdapterProvider, picListProvider, replyAdapterProvider, replyListProvider);
  }

  @Override
  public void injectMembers(ProductDetailActivity instance) {
    // Order is presenter, picture adapter, picture list, reply adapter, reply list, and each
    // provider is asked exactly once per call.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    injectPicAdapter(instance, picAdapterProvider.get());
    injectPicList(instance, picListProvider.get());
    injectReplyAdapter(instance, replyAdapterProvider.get());
    injectReplyList(instance, replyListProvider.get());
  }

  /**
   * Plain assignment with no null check, so passing null clears the field.
   */
  public static void injectPicAdapter(ProductDetailActivity instance,
      ProductDetailPicAdapter picAdapter) {
    instance.picAdapter = picAdapter;
  }

  public static void injectPicList(ProductDetailActivity instance, List<Image> picList) {
    instance.picList = picList;
  }

  public static void injectReplyAdapter(ProductDetailActivity instance,
      ProductDetailReplyAdapter replyAdapter) {
    instance.replyAdapter = replyAdapter;
  }

  public static void injectReplyList(ProductDetailActivity instance, List<Reply> replyList) {
    instance.replyList = replyList;
  }
}
