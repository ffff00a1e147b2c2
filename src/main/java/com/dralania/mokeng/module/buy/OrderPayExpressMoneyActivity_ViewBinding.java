/*
 * Binds seven views of OrderPayExpressMoneyActivity's layout to the activity's single
 * onClick(View) through debounced listeners. The view passed in is the only thing that tells
 * onClick which one was pressed. The fields keep each view only for unbind.
 */
package com.dralania.mokeng.module.buy;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for OrderPayExpressMoneyActivity's @OnClick methods.
 */
public final class OrderPayExpressMoneyActivity_ViewBinding implements Unbinder {
  /**
   * Also serves as the bound flag: it is non-null from construction until unbind clears it.
   */
  private OrderPayExpressMoneyActivity target;

  /**
   * Field names follow the ids, including the defalut spelling; each field is set once and nulled
   * in unbind.
   */
  private View viewProtoOrderMoneyUsed;
  private View viewProtoOrderPayAliDefalut;
  private View viewProtoOrderPayAliLayout;
  private View viewProtoOrderPayButton;
  private View viewProtoOrderPayWechatDefalut;
  private View viewProtoOrderPayWechatLayout;
  private View viewProtoOrderSubmit;

  /**
   * source must contain all seven ids; views already wired stay wired if a later lookup throws.
   */
  public OrderPayExpressMoneyActivity_ViewBinding(OrderPayExpressMoneyActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.proto_order_money_used, "method 'onClick'");
    viewProtoOrderMoneyUsed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // pay_ali_defalut and pay_ali_layout are separate views with separate listeners, although both
    // reach the same onClick.
    view = Utils.findRequiredView(source, R.id.proto_order_pay_ali_defalut, "method 'onClick'");
    viewProtoOrderPayAliDefalut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.proto_order_pay_ali_layout, "method 'onClick'");
    viewProtoOrderPayAliLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // proto_order_pay_button and proto_order_submit are distinct ids and distinct fields, and
    // onClick must handle each.
    view = Utils.findRequiredView(source, R.id.proto_order_pay_button, "method 'onClick'");
    viewProtoOrderPayButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.proto_order_pay_wechat_defalut, "method 'onClick'");
    viewProtoOrderPayWechatDefalut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.proto_order_pay_wechat_layout, "method 'onClick'");
    viewProtoOrderPayWechatLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.proto_order_submit, "method 'onClick'");
    viewProtoOrderSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      // doClick runs only when the debouncing base class accepts the click, and it passes that
      // same view on.
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Throws on a second call, since target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener is what stops the calls, because the listeners hold the constructor's
    // own target reference rather than this field.
    viewProtoOrderMoneyUsed.setOnClickListener(null);
    viewProtoOrderMoneyUsed = null;
    viewProtoOrderPayAliDefalut.setOnClickListener(null);
    viewProtoOrderPayAliDefalut = null;
    viewProtoOrderPayAliLayout.setOnClickListener(null);
    viewProtoOrderPayAliLayout = null;
    viewProtoOrderPayButton.setOnClickListener(null);
    viewProtoOrderPayButton = null;
    viewProtoOrderPayWechatDefalut.setOnClickListener(null);
    viewProtoOrderPayWechatDefalut = null;
    viewProtoOrderPayWechatLayout.setOnClickListener(null);
    viewProtoOrderPayWechatLayout = null;
    viewProtoOrderSubmit.setOnClickListener(null);
    viewProtoOrderSubmit = null;
  }
}
