/*
 * Sends clicks on top_bar_menu_back, btn_submit and order_refund_reason in OrderRefundActivity's
 * layout to the activity's single onClick(View) via debounced listeners, and removes them in
 * unbind.
 */
package com.dralania.mokeng.module.buy;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for OrderRefundActivity's @OnClick methods.
 */
public final class OrderRefundActivity_ViewBinding implements Unbinder {
  private OrderRefundActivity target;

  private View viewTopBarMenuBack;
  private View viewBtnSubmit;
  private View viewOrderRefundReason;

  /**
   * All three ids must be present in source; findRequiredView throws on the first one that is
   * missing.
   */
  public OrderRefundActivity_ViewBinding(OrderRefundActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.top_bar_menu_back, "method 'onClick'");
    viewTopBarMenuBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
    viewBtnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The reason view goes to the same onClick as the back and submit views, so onClick tells them
    // apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.order_refund_reason, "method 'onClick'");
    viewOrderRefundReason = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws. target is nulled first, but the listeners captured the constructor
    // argument, so they stop only once they are removed below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewTopBarMenuBack.setOnClickListener(null);
    viewTopBarMenuBack = null;
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
    viewOrderRefundReason.setOnClickListener(null);
    viewOrderRefundReason = null;
  }
}
