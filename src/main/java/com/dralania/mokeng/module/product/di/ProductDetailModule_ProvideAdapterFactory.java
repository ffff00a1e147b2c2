/*
 * Supplies the ProductDetailPicAdapter to the Dagger graph. It takes the image list from the
 * injected provider and passes it to ProductDetailModule.provideAdapter. get() resolves the list
 * at call time, and proxyProvideAdapter accepts a list directly. Both paths throw a
 * NullPointerException if the module method returns null.
 */
package com.dralania.mokeng.module.product.di;

import com.dralania.mokeng.app.data.entity.Image;
import com.dralania.mokeng.module.product.adapter.ProductDetailPicAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class ProductDetailModule_ProvideAdapterFactory implements Factory<ProductDetailPicAdapter> {
  /**
   * The image list is looked up only inside get(), not when the factory is built.
   */
  private final Provider<List<Image>> listProvider;

  public ProductDetailModule_ProvideAdapterFactory(Provider<List<Image>> listProvider) {
    this.listProvider = listProvider;
  }

  @Override
  public ProductDetailPicAdapter get() {
    return Preconditions.checkNotNull(
        ProductDetailModule.provideAdapter(listProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProductDetailModule_ProvideAdapterFactory create(
      Provider<List<Image>> listProvider) {
    return new ProductDetailModule_ProvideAdapterFactory(listProvider);
  }

  public static ProductDetailPicAdapter proxyProvideAdapter(List<Image> list) {
    return Preconditions.checkNotNull(
        ProductDetailModule.provideAdapter(list),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
