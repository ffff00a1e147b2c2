/*
 * Dagger factory for the ProductDetailPicAdapter used on the studio prototype detail screen. It
 * hands the Image list from its provider to StudioProtoTypeDetailModule.provideAdapter. get asks
 * the provider each time it is called. Both get and the static proxy throw a NullPointerException
 * if the module returns null.
 */
package com.dralania.mokeng.module.studio.di;

import com.dralania.mokeng.app.data.entity.Image;
import com.dralania.mokeng.module.product.adapter.ProductDetailPicAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class StudioProtoTypeDetailModule_ProvideAdapterFactory implements Factory<ProductDetailPicAdapter> {
  private final Provider<List<Image>> listProvider;

  public StudioProtoTypeDetailModule_ProvideAdapterFactory(Provider<List<Image>> listProvider) {
    this.listProvider = listProvider;
  }

  @Override
  public ProductDetailPicAdapter get() {
    return Preconditions.checkNotNull(
      StudioProtoTypeDetailModule.provideAdapter(listProvider.get()),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StudioProtoTypeDetailModule_ProvideAdapterFactory create(Provider<List<Image>> listProvider) {
    return new StudioProtoTypeDetailModule_ProvideAdapterFactory(listProvider);
  }

  /**
   * Does the same as get, but takes the Image list directly rather than through a provider.
   */
  public static ProductDetailPicAdapter proxyProvideAdapter(List<Image> list) {
    return Preconditions.checkNotNull(
      StudioProtoTypeDetailModule.provideAdapter(list),
      "Cannot return null from a non-@Nullable @Provides method");
  }
}
