/*
 * Connects three views of OrderRefundRefuseActivity's layout to its single onClick(View), which
 * must tell them apart by id. The constructor attaches the listeners; unbind detaches them, drops
 * every reference and may run only once.
 */
package com.dralania.mokeng.module.buy;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for OrderRefundRefuseActivity's @OnClick methods.
 */
public final class OrderRefundRefuseActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a second unbind is detected.
   */
  private OrderRefundRefuseActivity target;

  private View viewOrderBack;
  private View viewOrderRefundRefuseBtn;
  private View viewOrderRefundReasonAdd;

  public OrderRefundRefuseActivity_ViewBinding(OrderRefundRefuseActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, so the layout must contain all three views.
    view = Utils.findRequiredView(source, R.id.order_back, "method 'onClick'");
    viewOrderBack = view;
    // The debouncing listener drops a tap that lands before the previous click has been handled,
    // so a double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_refund_refuse_btn, "method 'onClick'");
    viewOrderRefundRefuseBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_refund_reason_add, "method 'onClick'");
    viewOrderRefundReasonAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a repeated call fail here, before it reaches the views that were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewOrderBack.setOnClickListener(null);
    viewOrderBack = null;
    viewOrderRefundRefuseBtn.setOnClickListener(null);
    viewOrderRefundRefuseBtn = null;
    viewOrderRefundReasonAdd.setOnClickListener(null);
    viewOrderRefundReasonAdd = null;
  }
}
