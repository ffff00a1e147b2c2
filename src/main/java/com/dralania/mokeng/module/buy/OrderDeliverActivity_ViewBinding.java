/*
 * Attaches a debounced click listener to each of ten views in OrderDeliverActivity's layout, and
 * every listener forwards to the activity's single onClick(View). That method therefore has to
 * branch on the view it receives. Each view is also kept in its own field, which only unbind uses
 * to remove the listener later. unbind may run at most once after construction.
 */
package com.dralania.mokeng.module.buy;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for OrderDeliverActivity's @OnClick methods.
 */
public final class OrderDeliverActivity_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind and used there as the already-unbound marker; the click listeners do
   * not read it.
   */
  private OrderDeliverActivity target;

  /**
   * There is one field per bound view, set in the constructor and nulled in unbind.
   */
  private View viewProtoOrderAddressAdd;
  private View viewProtoOrderAddressRight;
  private View viewProtoOrderMoneyUse;
  private View viewProtoOrderPayAli;
  private View viewProtoOrderPayAliDefalutTips;
  private View viewProtoOrderPayButton;
  private View viewProtoOrderPayWechat;
  private View viewProtoOrderPayWechatDefalutTips;
  private View viewProtoOrderRemarkTips;
  private View viewProtoOrderSubmit;

  /**
   * source must be the inflated layout containing all ten ids. Lookup order does not matter, since
   * each view gets its own listener.
   */
  public OrderDeliverActivity_ViewBinding(OrderDeliverActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, so a layout missing any of these views fails
    // the whole binding. Views wired before the failing lookup keep their listeners.
    view = Utils.findRequiredView(source, R.id.proto_order_address_add, "method 'onClick'");
    viewProtoOrderAddressAdd = view;
    // The anonymous listener captures the target parameter, so it keeps calling the activity until
    // unbind removes it from the view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.proto_order_address_right, "method 'onClick'");
    viewProtoOrderAddressRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.proto_order_money_use, "method 'onClick'");
    viewProtoOrderMoneyUse = view;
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
    // proto_order_pay_ali_defalut_tips and its wechat counterpart reach the same onClick as the
    // pay views, so onClick alone decides how they differ.
    view = Utils.findRequiredView(source, R.id.proto_order_pay_ali_defalut_tips, "method 'onClick'");
    viewProtoOrderPayAliDefalutTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.proto_order_pay_button, "method 'onClick'");
    viewProtoOrderPayButton = view;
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
    view = Utils.findRequiredView(source, R.id.proto_order_pay_wechat_defalut_tips, "method 'onClick'");
    viewProtoOrderPayWechatDefalutTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.proto_order_remark_tips, "method 'onClick'");
    viewProtoOrderRemarkTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is the last of the ten. Adding a view means a new field, a lookup here and a matching
    // pair of lines in unbind.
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
    // Calling unbind twice throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is removed before its field is nulled, which detaches the activity from the
    // views; after that, clicks on these views call nothing.
    viewProtoOrderAddressAdd.setOnClickListener(null);
    viewProtoOrderAddressAdd = null;
    viewProtoOrderAddressRight.setOnClickListener(null);
    viewProtoOrderAddressRight = null;
    viewProtoOrderMoneyUse.setOnClickListener(null);
    viewProtoOrderMoneyUse = null;
    viewProtoOrderPayAli.setOnClickListener(null);
    viewProtoOrderPayAli = null;
    viewProtoOrderPayAliDefalutTips.setOnClickListener(null);
    viewProtoOrderPayAliDefalutTips = null;
    viewProtoOrderPayButton.setOnClickListener(null);
    viewProtoOrderPayButton = null;
    viewProtoOrderPayWechat.setOnClickListener(null);
    viewProtoOrderPayWechat = null;
    viewProtoOrderPayWechatDefalutTips.setOnClickListener(null);
    viewProtoOrderPayWechatDefalutTips = null;
    viewProtoOrderRemarkTips.setOnClickListener(null);
    viewProtoOrderRemarkTips = null;
    viewProtoOrderSubmit.setOnClickListener(null);
    viewProtoOrderSubmit = null;
  }
}
