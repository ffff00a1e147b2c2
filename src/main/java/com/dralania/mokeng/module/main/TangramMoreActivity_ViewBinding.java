/*
 * The constructor binds the header's back view plus the four store layouts and three product
 * filters of TangramMoreActivity, eight views in all. Every click goes to TangramMoreActivity's
 * one onClick, which must branch on the view id. The binding keeps each view in a field so unbind
 * can detach the listeners and release the activity. Unbind is allowed once. The order in which
 * the views are wired only decides which missing id is reported first.
 */
package com.dralania.mokeng.module.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for TangramMoreActivity's @OnClick methods.
 */
public final class TangramMoreActivity_ViewBinding implements Unbinder {
  /**
   * This is nulled by unbind and then serves as the check against a second unbind.
   */
  private TangramMoreActivity target;

  /**
   * The header back view is the only one not shared with TangramFragment's binding.
   */
  private View viewHeaderLeft;
  private View viewStoreMakeOverLayout;
  private View viewStoreNewProductLayout;
  private View viewStoreSecondHandLayout;
  private View viewStoreCashOmmodityLayout;
  private View viewProductFilterPrice;
  private View viewProductFilterNormal;
  private View viewProductFilterTime;

  /**
   * `source` must contain all eight ids, or construction throws.
   */
  public TangramMoreActivity_ViewBinding(TangramMoreActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when an id is missing, and its message names the bound 'onClick'
    // method.
    view = Utils.findRequiredView(source, R.id.header_left, "method 'onClick'");
    viewHeaderLeft = view;
    // DebouncingOnClickListener drops clicks until the main thread resets it, so one rapid double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The store layouts follow the header, all with the same handler as the back view.
    view = Utils.findRequiredView(source, R.id.store_make_over_layout, "method 'onClick'");
    viewStoreMakeOverLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.store_new_product_layout, "method 'onClick'");
    viewStoreNewProductLayout = view;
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
    view = Utils.findRequiredView(source, R.id.store_cash_ommodity_layout, "method 'onClick'");
    viewStoreCashOmmodityLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three filters share the same onClick as well, so one method handles all eight ids.
    view = Utils.findRequiredView(source, R.id.product_filter_price, "method 'onClick'");
    viewProductFilterPrice = view;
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
    view = Utils.findRequiredView(source, R.id.product_filter_time, "method 'onClick'");
    viewProductFilterTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A repeated unbind throws instead of dereferencing the fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener before nulling its field leaves the views with no callback into the
    // released activity.
    viewHeaderLeft.setOnClickListener(null);
    viewHeaderLeft = null;
    viewStoreMakeOverLayout.setOnClickListener(null);
    viewStoreMakeOverLayout = null;
    viewStoreNewProductLayout.setOnClickListener(null);
    viewStoreNewProductLayout = null;
    viewStoreSecondHandLayout.setOnClickListener(null);
    viewStoreSecondHandLayout = null;
    viewStoreCashOmmodityLayout.setOnClickListener(null);
    viewStoreCashOmmodityLayout = null;
    viewProductFilterPrice.setOnClickListener(null);
    viewProductFilterPrice = null;
    viewProductFilterNormal.setOnClickListener(null);
    viewProductFilterNormal = null;
    viewProductFilterTime.setOnClickListener(null);
    viewProductFilterTime = null;
  }
}
