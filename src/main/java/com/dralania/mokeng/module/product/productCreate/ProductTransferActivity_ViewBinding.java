/*
 * Routes clicks on three views of ProductTransferActivity to its onClick(View): the title-bar left
 * and choose images and the transfer remark tips view. All three are detached on unbind. Each view
 * is found once and kept in its own field. Unbind clears the listener and the field for each view
 * in the order they were bound.
 */
package com.dralania.mokeng.module.product.productCreate;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class ProductTransferActivity_ViewBinding implements Unbinder {
  private ProductTransferActivity target;

  private View view2131363352;

  private View view2131363349;

  private View view2131365644;

  public ProductTransferActivity_ViewBinding(ProductTransferActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Source may be any root that holds these ids; the one-argument constructor passes the decor
   * view. Each lookup throws if its id is absent, so a layout without one of these views fails
   * here rather than on the first click.
   */
  public ProductTransferActivity_ViewBinding(final ProductTransferActivity target, View source) {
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
    view = Utils.findRequiredView(source, R.id.titlebar_choose_image, "method 'onClick'");
    view2131363349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.transfer_remark_tips, "method 'onClick'");
    view2131365644 = view;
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
    view2131363349.setOnClickListener(null);
    view2131363349 = null;
    view2131365644.setOnClickListener(null);
    view2131365644 = null;
  }
}
