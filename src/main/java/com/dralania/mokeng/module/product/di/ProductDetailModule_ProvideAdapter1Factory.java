/*
 * Supplies the ProductDetailReplyAdapter to the Dagger graph. It takes the reply list from the
 * injected provider and passes it to ProductDetailModule.provideAdapter1. get() resolves the list
 * at call time, while proxyProvideAdapter1 takes a list the caller already has. Both paths throw a
 * NullPointerException carrying the given message if the module method returns null.
 */
package com.dralania.mokeng.module.product.di;

import com.dralania.mokeng.app.data.entity.Reply;
import com.dralania.mokeng.module.product.adapter.ProductDetailReplyAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class ProductDetailModule_ProvideAdapter1Factory implements Factory<ProductDetailReplyAdapter> {
  /**
   * The reply list is looked up only inside get(), so what each call receives depends on how that
   * list is bound.
   */
  private final Provider<List<Reply>> listProvider;

  public ProductDetailModule_ProvideAdapter1Factory(Provider<List<Reply>> listProvider) {
    this.listProvider = listProvider;
  }

  @Override
  public ProductDetailReplyAdapter get() {
    return Preconditions.checkNotNull(
        ProductDetailModule.provideAdapter1(listProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProductDetailModule_ProvideAdapter1Factory create(
      Provider<List<Reply>> listProvider) {
    return new ProductDetailModule_ProvideAdapter1Factory(listProvider);
  }

  public static ProductDetailReplyAdapter proxyProvideAdapter1(List<Reply> list) {
    return Preconditions.checkNotNull(
        ProductDetailModule.provideAdapter1(list),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
