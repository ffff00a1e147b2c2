/*
 * Routes clicks on the title-bar left image and left text of ProductLabelActivity to its
 * onClick(View), and clears them on unbind. Each lookup names the bound method in its description,
 * so a missing view is reported along with the binding that needed it.
 */
package com.dralania.mokeng.module.product.productCreate;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class ProductLabelActivity_ViewBinding implements Unbinder {
  private ProductLabelActivity target;

  private View view2131363352;

  private View view2131363353;

  public ProductLabelActivity_ViewBinding(ProductLabelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProductLabelActivity_ViewBinding(final ProductLabelActivity target, View source) {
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
    view = Utils.findRequiredView(source, R.id.titlebar_left_text, "method 'onClick'");
    view2131363353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target field doubles as a bound flag: nulling it first means a second unbind throws here
    // instead of failing on the view fields already set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131363352.setOnClickListener(null);
    view2131363352 = null;
    view2131363353.setOnClickListener(null);
    view2131363353 = null;
  }
}
