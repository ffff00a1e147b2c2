/*
 * Gives ODPartOrderFragment six click targets from its layout, from the book card to the two
 * deposit buttons, all passed to its single onClick(View), which must dispatch on the view's id.
 * The constructor looks up each view and attaches a debouncing listener; unbind reverses this for
 * every view, clears target and may run only once.
 */
package com.dralania.mokeng.module.buy.part;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for ODPartOrderFragment's @OnClick methods.
 */
public final class ODPartOrderFragment_ViewBinding implements Unbinder {
  /**
   * Nulled in unbind to mark the binding as cleared.
   */
  private ODPartOrderFragment target;

  /**
   * Each view is kept so unbind can remove its listener and drop the reference.
   */
  private View viewOrderDetailBookCard;
  private View viewOrderDetailActionButton;
  private View viewOrderDetailBookText4Button;
  private View viewOrderDetailTransferPhoneBtn;
  private View viewOrderDetailDepositRenewal;
  private View viewOrderDetailDepositSell;

  public ODPartOrderFragment_ViewBinding(ODPartOrderFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, so the layout must define all six views.
    view = Utils.findRequiredView(source, R.id.order_detail_book_card, "method 'onClick'");
    viewOrderDetailBookCard = view;
    // The debouncing listener drops a second tap that lands before the first click has been
    // handled, so one double tap doesn't run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_detail_action_button, "method 'onClick'");
    viewOrderDetailActionButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_detail_book_text4_button, "method 'onClick'");
    viewOrderDetailBookText4Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_detail_transfer_phone_btn, "method 'onClick'");
    viewOrderDetailTransferPhoneBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_detail_deposit_renewal, "method 'onClick'");
    viewOrderDetailDepositRenewal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_detail_deposit_sell, "method 'onClick'");
    viewOrderDetailDepositSell = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Fails on a second call because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is removed before its field is nulled, so the views stop holding listeners
    // that reference the fragment.
    viewOrderDetailBookCard.setOnClickListener(null);
    viewOrderDetailBookCard = null;
    viewOrderDetailActionButton.setOnClickListener(null);
    viewOrderDetailActionButton = null;
    viewOrderDetailBookText4Button.setOnClickListener(null);
    viewOrderDetailBookText4Button = null;
    viewOrderDetailTransferPhoneBtn.setOnClickListener(null);
    viewOrderDetailTransferPhoneBtn = null;
    viewOrderDetailDepositRenewal.setOnClickListener(null);
    viewOrderDetailDepositRenewal = null;
    viewOrderDetailDepositSell.setOnClickListener(null);
    viewOrderDetailDepositSell = null;
  }
}
