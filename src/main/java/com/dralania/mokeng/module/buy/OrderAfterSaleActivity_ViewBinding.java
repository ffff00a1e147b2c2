/*
 * Routes clicks on the toolbar back view and the submit view to the activity's single
 * onClick(View), which must tell them apart by the view it receives; unbind detaches both
 * listeners.
 */
package com.dralania.mokeng.module.buy;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for OrderAfterSaleActivity's @OnClick methods.
 */
public final class OrderAfterSaleActivity_ViewBinding implements Unbinder {
  private OrderAfterSaleActivity target;

  private View viewBaseToolbarBack;
  private View viewOrderAfterSaleSubmit;

  public OrderAfterSaleActivity_ViewBinding(OrderAfterSaleActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, so a missing view fails the binding at
    // once instead of leaving a button without a listener.
    view = Utils.findRequiredView(source, R.id.base_toolbar_back, "method 'onClick'");
    viewBaseToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_after_sale_submit, "method 'onClick'");
    viewOrderAfterSaleSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws. The listeners captured the constructor's target parameter, not this
    // field, so removing them below is what stops the calls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBaseToolbarBack.setOnClickListener(null);
    viewBaseToolbarBack = null;
    viewOrderAfterSaleSubmit.setOnClickListener(null);
    viewOrderAfterSaleSubmit = null;
  }
}
