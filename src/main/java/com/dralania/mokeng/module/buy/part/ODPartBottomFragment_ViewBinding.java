/*
 * Routes taps on the bottom bar's left and right buttons to ODPartBottomFragment.onClick, which
 * tells them apart by view id, and detaches both again in unbind.
 */
package com.dralania.mokeng.module.buy.part;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for ODPartBottomFragment's @OnClick methods.
 */
public final class ODPartBottomFragment_ViewBinding implements Unbinder {
  private ODPartBottomFragment target;

  /**
   * Stored only so unbind can clear their listeners.
   */
  private View viewOrderDetailBottomLeft;
  private View viewOrderDetailBottomRight;

  public ODPartBottomFragment_ViewBinding(ODPartBottomFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id, so both buttons must exist.
    view = Utils.findRequiredView(source, R.id.order_detail_bottom_left, "method 'onClick'");
    viewOrderDetailBottomLeft = view;
    // The debouncing listener drops a tap that arrives before the previous click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_detail_bottom_right, "method 'onClick'");
    viewOrderDetailBottomRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewOrderDetailBottomLeft.setOnClickListener(null);
    viewOrderDetailBottomLeft = null;
    viewOrderDetailBottomRight.setOnClickListener(null);
    viewOrderDetailBottomRight = null;
  }
}
