/*
 * Connects an OrderConfirmDialog to its views: address name and address text, remark text, total
 * money, and the new-address and address layouts. Clicks on five views (remark, new address,
 * address layout, close and submit) all go to the dialog's single onClick(View), which receives
 * the clicked view. Each clickable view is also kept in a field here so unbind can remove its
 * listener. After unbind the dialog's view fields are null, and a second unbind throws.
 */
package com.dralania.mokeng.module.buy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public class OrderConfirmDialog_ViewBinding implements Unbinder {
  private OrderConfirmDialog target;

  /**
   * These five fields hold the clickable views only for unbind; three of the same views are also
   * stored on the dialog under typed fields.
   */
  private View remarkView;

  private View newAddressView;

  private View addressLayoutView;

  private View closeView;

  private View submitView;

  @UiThread
  public OrderConfirmDialog_ViewBinding(final OrderConfirmDialog target, View source) {
    this.target = target;

    // Reused for each clickable view in turn, so each one is copied into its own field before the
    // next lookup overwrites it.
    View view;
    target.tvAddressName = Utils.findRequiredViewAsType(source, R.id.order_create_address_name, "field 'tvAddressName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.order_create_address, "field 'tvAddress'", TextView.class);
    // For a view that is both a field and a click target, it is found once as a plain View and
    // then cast to the field's type, and castView throws if the type does not match.
    view = Utils.findRequiredView(source, R.id.order_create_remark, "field 'tvRemark' and method 'onClick'");
    target.tvRemark = Utils.castView(view, R.id.order_create_remark, "field 'tvRemark'", TextView.class);
    remarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTotalMoney = Utils.findRequiredViewAsType(source, R.id.order_create_total_money, "field 'tvTotalMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.order_create_new_address, "field 'layoutNewAddress' and method 'onClick'");
    // Cast to ViewGroup because this id is a layout container, not a text view.
    target.layoutNewAddress = Utils.castView(view, R.id.order_create_new_address, "field 'layoutNewAddress'", ViewGroup.class);
    newAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same pattern as the new-address view: the lookup, cast, stored reference and listener all
    // refer to one view.
    view = Utils.findRequiredView(source, R.id.order_create_address_layout, "field 'layoutAddress' and method 'onClick'");
    target.layoutAddress = Utils.castView(view, R.id.order_create_address_layout, "field 'layoutAddress'", ViewGroup.class);
    addressLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Close and submit are click-only, so no dialog field receives them and only this class keeps
    // a reference.
    view = Utils.findRequiredView(source, R.id.order_create_close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_create_submit, "method 'onClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderConfirmDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first lets the guard reject a repeated unbind before any field is touched.
    this.target = null;

    target.tvAddressName = null;
    target.tvAddress = null;
    target.tvRemark = null;
    target.tvTotalMoney = null;
    target.layoutNewAddress = null;
    target.layoutAddress = null;

    // Each listener captures the final target, so clearing all five lets the dialog be released
    // even if the views live on.
    remarkView.setOnClickListener(null);
    remarkView = null;
    newAddressView.setOnClickListener(null);
    newAddressView = null;
    addressLayoutView.setOnClickListener(null);
    addressLayoutView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
