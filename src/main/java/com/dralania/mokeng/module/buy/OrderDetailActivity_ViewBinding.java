/*
 * Wires header_back and order_detail_order_number_copy in OrderDetailActivity's layout to its
 * single onClick(View) through debounced listeners, and detaches both in unbind.
 */
package com.dralania.mokeng.module.buy;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for OrderDetailActivity's @OnClick methods.
 */
public final class OrderDetailActivity_ViewBinding implements Unbinder {
  private OrderDetailActivity target;

  private View viewHeaderBack;
  private View viewOrderDetailOrderNumberCopy;

  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    this.target = target;

    View view;
    // If the layout lacks this id, findRequiredView throws, so the binding cannot be created
    // unless both views exist.
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    viewHeaderBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_detail_order_number_copy, "method 'onClick'");
    viewOrderDetailOrderNumberCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // unbind works once. A second call throws because target is already null. The listeners
    // captured the constructor's target, so they are removed below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewHeaderBack.setOnClickListener(null);
    viewHeaderBack = null;
    viewOrderDetailOrderNumberCopy.setOnClickListener(null);
    viewOrderDetailOrderNumberCopy = null;
  }
}
