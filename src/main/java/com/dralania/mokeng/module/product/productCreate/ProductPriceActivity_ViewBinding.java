/*
 * Forwards taps on three views of the activity to its onClick, passing the tapped view. The views
 * are the toolbar's right action, a view found by a raw numeric id, and the express-price view.
 * The constructor binds all three, and unbind detaches and forgets them after checking the binding
 * is still live.
 */
package com.dralania.mokeng.module.product.productCreate;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class ProductPriceActivity_ViewBinding implements Unbinder {
  private ProductPriceActivity target;

  private View clickView1;

  private View clickView2;

  private View clickView3;

  public ProductPriceActivity_ViewBinding(ProductPriceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProductPriceActivity_ViewBinding(final ProductPriceActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toolbarRight, "method 'onClick'");
    clickView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The numeric id matches no named constant here, so a layout without a view of that id makes
    // this constructor throw.
    view = Utils.findRequiredView(source, 2131296859, "method 'onClick'");
    clickView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_new_price_express, "method 'onClick'");
    clickView3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ProductPriceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind throws right away.
    this.target = null;

    clickView1.setOnClickListener(null);
    clickView1 = null;
    clickView2.setOnClickListener(null);
    clickView2 = null;
    clickView3.setOnClickListener(null);
    clickView3 = null;
  }
}
