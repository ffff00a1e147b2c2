/*
 * Routes clicks on two title-bar views of ProductSellFastActivity, the left image and the right
 * text, to its onClick(View), and removes those listeners on unbind. Each view is looked up once
 * in the constructor and kept in a field, so unbind can detach the same instances later.
 */
package com.dralania.mokeng.module.newversion;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class ProductSellFastActivity_ViewBinding implements Unbinder {
  private ProductSellFastActivity target;

  private View view2131363352;

  private View view2131365249;

  public ProductSellFastActivity_ViewBinding(ProductSellFastActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  public ProductSellFastActivity_ViewBinding(final ProductSellFastActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.titlebar_left_image, "method 'onClick'");
    view2131363352 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.titlebar_right_text, "method 'onClick'");
    view2131365249 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131363352.setOnClickListener(null);
    view2131363352 = null;
    view2131365249.setOnClickListener(null);
    view2131365249 = null;
  }
}
