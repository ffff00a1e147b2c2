/*
 * The constructor looks up the four store layouts and the three product filters and sends every
 * click to TangramFragment's single onClick. That onClick must tell them apart by view id. Each
 * view is kept in a field so unbind can detach its listener and drop the reference. Because the
 * binding holds the fragment until unbind, unbind must be called once when the view goes away. A
 * second call throws.
 */
package com.dralania.mokeng.module.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for TangramFragment's @OnClick (the bottom tabs and the product filters).
 */
public final class TangramFragment_ViewBinding implements Unbinder {
  /**
   * This is null after unbind, and unbind uses that to detect a repeated call.
   */
  private TangramFragment target;

  /**
   * The seven view fields exist only so unbind can reach the same views the constructor wired.
   */
  private View viewStoreNewProductLayout;

  private View viewStoreCashOmmodityLayout;

  private View viewStoreSecondHandLayout;

  private View viewStoreMakeOverLayout;

  private View viewProductFilterTime;

  private View viewProductFilterNormal;

  private View viewProductFilterPrice;

  /**
   * `source` is the view tree searched for the ids. All seven must exist in it.
   */
  public TangramFragment_ViewBinding(TangramFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if store_new_product_layout is missing, and the message names the
    // 'onClick' method it was bound for.
    view = Utils.findRequiredView(source, R.id.store_new_product_layout, "method 'onClick'");
    viewStoreNewProductLayout = view;
    // DebouncingOnClickListener ignores further clicks until the main thread resets it, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.store_cash_ommodity_layout, "method 'onClick'");
    viewStoreCashOmmodityLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.store_second_hand_layout, "method 'onClick'");
    viewStoreSecondHandLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.store_make_over_layout, "method 'onClick'");
    viewStoreMakeOverLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The filter views get the same handler as the store layouts, so one onClick handles both
    // groups.
    view = Utils.findRequiredView(source, R.id.product_filter_time, "method 'onClick'");
    viewProductFilterTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_filter_normal, "method 'onClick'");
    viewProductFilterNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_filter_price, "method 'onClick'");
    viewProductFilterPrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A repeated unbind fails loudly instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is removed before its field is cleared. The views then keep no callback into
    // the cleared target.
    viewStoreNewProductLayout.setOnClickListener(null);
    viewStoreNewProductLayout = null;
    viewStoreCashOmmodityLayout.setOnClickListener(null);
    viewStoreCashOmmodityLayout = null;
    viewStoreSecondHandLayout.setOnClickListener(null);
    viewStoreSecondHandLayout = null;
    viewStoreMakeOverLayout.setOnClickListener(null);
    viewStoreMakeOverLayout = null;
    viewProductFilterTime.setOnClickListener(null);
    viewProductFilterTime = null;
    viewProductFilterNormal.setOnClickListener(null);
    viewProductFilterNormal = null;
    viewProductFilterPrice.setOnClickListener(null);
    viewProductFilterPrice = null;
  }
}
