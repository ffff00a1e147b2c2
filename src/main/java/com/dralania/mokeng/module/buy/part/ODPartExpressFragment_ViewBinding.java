/*
 * Hooks order_detail_express_layout, order_detail_receive_new and order_detail_receive_update to
 * ODPartExpressFragment.onClick, which dispatches by id. unbind removes those listeners and
 * releases the views and the target.
 */
package com.dralania.mokeng.module.buy.part;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for ODPartExpressFragment's @OnClick methods.
 */
public final class ODPartExpressFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null target marks the binding as cleared.
   */
  private ODPartExpressFragment target;

  private View viewOrderDetailExpressLayout;
  private View viewOrderDetailReceiveNew;
  private View viewOrderDetailReceiveUpdate;

  public ODPartExpressFragment_ViewBinding(ODPartExpressFragment target, View source) {
    this.target = target;

    View view;
    // Each id is required; if the layout lacks any of the three, the constructor throws.
    view = Utils.findRequiredView(source, R.id.order_detail_express_layout, "method 'onClick'");
    viewOrderDetailExpressLayout = view;
    // Taps are debounced, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_detail_receive_new, "method 'onClick'");
    viewOrderDetailReceiveNew = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_detail_receive_update, "method 'onClick'");
    viewOrderDetailReceiveUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Checked first so that a repeated unbind fails loudly instead of dereferencing views that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewOrderDetailExpressLayout.setOnClickListener(null);
    viewOrderDetailExpressLayout = null;
    viewOrderDetailReceiveNew.setOnClickListener(null);
    viewOrderDetailReceiveNew = null;
    viewOrderDetailReceiveUpdate.setOnClickListener(null);
    viewOrderDetailReceiveUpdate = null;
  }
}
