/*
 * Connects seven views of OrderDepositRenewalActivity's layout to the activity's single
 * onClick(View) through debounced listeners, and holds each view in a field until unbind removes
 * its listener. onClick receives the clicked view and must branch on it.
 */
package com.dralania.mokeng.module.buy;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for OrderDepositRenewalActivity's @OnClick methods.
 */
public final class OrderDepositRenewalActivity_ViewBinding implements Unbinder {
  /**
   * Nulled at the start of unbind, which is how a repeated call is detected.
   */
  private OrderDepositRenewalActivity target;

  /**
   * There are seven view fields, each written once in the constructor and read only in unbind.
   */
  private View viewProtoOrderMoneyAdd;
  private View viewProtoOrderPayAli;
  private View viewProtoOrderPayAliSetDefault;
  private View viewProtoOrderPaySelect;
  private View viewProtoOrderPayWechat;
  private View viewProtoOrderPayWechatSetDefault;
  private View viewProtoOrderSubmit;

  /**
   * Every lookup must succeed in source. The first missing id throws, and views wired before it
   * keep their listeners.
   */
  public OrderDepositRenewalActivity_ViewBinding(OrderDepositRenewalActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the view is absent; its third argument only labels that error.
    view = Utils.findRequiredView(source, R.id.proto_order_money_add, "method 'onClick'");
    viewProtoOrderMoneyAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.proto_order_pay_ali, "method 'onClick'");
    viewProtoOrderPayAli = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The set_default views for pay_ali and pay_wechat share onClick with those views, so the
    // activity tells them apart only by the clicked view.
    view = Utils.findRequiredView(source, R.id.proto_order_pay_ali_set_default, "method 'onClick'");
    viewProtoOrderPayAliSetDefault = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each listener passes the view that was clicked, p0, to target.onClick.
    view = Utils.findRequiredView(source, R.id.proto_order_pay_select, "method 'onClick'");
    viewProtoOrderPaySelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.proto_order_pay_wechat, "method 'onClick'");
    viewProtoOrderPayWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.proto_order_pay_wechat_set_default, "method 'onClick'");
    viewProtoOrderPayWechatSetDefault = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.proto_order_submit, "method 'onClick'");
    viewProtoOrderSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is removed before its field is nulled. The listeners hold the constructor's
    // target, so removing them is what cuts the views off from the activity.
    viewProtoOrderMoneyAdd.setOnClickListener(null);
    viewProtoOrderMoneyAdd = null;
    viewProtoOrderPayAli.setOnClickListener(null);
    viewProtoOrderPayAli = null;
    viewProtoOrderPayAliSetDefault.setOnClickListener(null);
    viewProtoOrderPayAliSetDefault = null;
    viewProtoOrderPaySelect.setOnClickListener(null);
    viewProtoOrderPaySelect = null;
    viewProtoOrderPayWechat.setOnClickListener(null);
    viewProtoOrderPayWechat = null;
    viewProtoOrderPayWechatSetDefault.setOnClickListener(null);
    viewProtoOrderPayWechatSetDefault = null;
    viewProtoOrderSubmit.setOnClickListener(null);
    viewProtoOrderSubmit = null;
  }
}
