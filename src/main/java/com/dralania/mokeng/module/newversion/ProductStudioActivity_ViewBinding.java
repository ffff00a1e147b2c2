/*
 * Routes clicks on the left image and the upload image in ProductStudioActivity's title bar to its
 * onClick(View), and detaches them on unbind. Both listeners pass the clicked view, so the
 * activity has to tell the two apart by that view.
 */
package com.dralania.mokeng.module.newversion;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class ProductStudioActivity_ViewBinding implements Unbinder {
  private ProductStudioActivity target;

  private View view2131363352;

  private View view2131365413;

  public ProductStudioActivity_ViewBinding(ProductStudioActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProductStudioActivity_ViewBinding(final ProductStudioActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.titlebar_left_image, "method 'onClick'");
    view2131363352 = view;
    // DebouncingOnClickListener drops a click that arrives before a task it posted after the
    // previous click has re-enabled it, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.titlebar_upload_image, "method 'onClick'");
    view2131365413 = view;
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
    view2131365413.setOnClickListener(null);
    view2131365413 = null;
  }
}
