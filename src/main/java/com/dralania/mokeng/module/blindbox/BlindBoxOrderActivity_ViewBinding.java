/*
 * Finds six views in the source view and routes a click on any of them to the activity's single
 * onClick(View), which tells them apart by the view passed in. Every listener is a
 * DebouncingOnClickListener, so rapid repeat clicks are dropped. The views are kept in fields so
 * unbind can detach their listeners.
 */
package com.dralania.mokeng.module.blindbox;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for BlindBoxOrderActivity's @OnClick methods.
 */
public final class BlindBoxOrderActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind clears it, and a second unbind then fails.
   */
  private BlindBoxOrderActivity target;

  private View viewOrderPayAliLayout;
  private View viewOrderPayWechatLayout;
  private View viewUserMoneyUseLayout;
  private View viewBlindboxOrderBtn;
  private View viewBlindboxOrderReceiveLayout;
  private View viewArmBack;

  public BlindBoxOrderActivity_ViewBinding(BlindBoxOrderActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, naming the method 'onClick' in its message, so
    // the layout must contain all six ids.
    view = Utils.findRequiredView(source, R.id.order_pay_ali_layout, "method 'onClick'");
    viewOrderPayAliLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the constructor's target parameter, not the field, so the listener itself is
        // removed in unbind rather than relying on the nulled field.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_pay_wechat_layout, "method 'onClick'");
    viewOrderPayWechatLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_money_use_layout, "method 'onClick'");
    viewUserMoneyUseLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.blindbox_order_btn, "method 'onClick'");
    viewBlindboxOrderBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.blindbox_order_receive_layout, "method 'onClick'");
    viewBlindboxOrderReceiveLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.arm_back, "method 'onClick'");
    viewArmBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, so the owner must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener stops the views from keeping the activity reachable after unbinding.
    viewOrderPayAliLayout.setOnClickListener(null);
    viewOrderPayAliLayout = null;
    viewOrderPayWechatLayout.setOnClickListener(null);
    viewOrderPayWechatLayout = null;
    viewUserMoneyUseLayout.setOnClickListener(null);
    viewUserMoneyUseLayout = null;
    viewBlindboxOrderBtn.setOnClickListener(null);
    viewBlindboxOrderBtn = null;
    viewBlindboxOrderReceiveLayout.setOnClickListener(null);
    viewBlindboxOrderReceiveLayout = null;
    viewArmBack.setOnClickListener(null);
    viewArmBack = null;
  }
}
