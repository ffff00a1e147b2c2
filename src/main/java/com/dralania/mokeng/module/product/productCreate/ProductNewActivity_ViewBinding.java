/*
 * Hooks the publish form's seven clickable views, from cancel and confirm to label, price,
 * description, city and studio, to the activity's onClick(View). The constructor binds them in
 * order. Each one is found as a required view, stored in a field and given a debounced listener
 * that passes the view on, and onClick works out which view it got from its id. unbind may run
 * once; it then releases every listener and view.
 */
package com.dralania.mokeng.module.product.productCreate;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for ProductNewActivity's @OnClick methods.
 */
public final class ProductNewActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; a second unbind checks this and throws.
   */
  private ProductNewActivity target;

  /**
   * One field per bound view; each exists only so that unbind can reach it again.
   */
  private View viewProductNewCancel;
  private View viewProductNewConfirm;
  private View viewProductNewLabel;
  private View viewProductNewPriceLayout;
  private View viewProductNewDescLayout;
  private View viewProductNewCity;
  private View viewProductNewStudioLayout;

  public ProductNewActivity_ViewBinding(ProductNewActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id, so all seven ids must exist in the activity's
    // layout.
    view = Utils.findRequiredView(source, R.id.product_new_cancel, "method 'onClick'");
    viewProductNewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the activity passed to the constructor, whatever the target field holds later.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_new_confirm, "method 'onClick'");
    viewProductNewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_new_label, "method 'onClick'");
    viewProductNewLabel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_new_price_layout, "method 'onClick'");
    viewProductNewPriceLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_new_desc_layout, "method 'onClick'");
    viewProductNewDescLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_new_city, "method 'onClick'");
    viewProductNewCity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_new_studio_layout, "method 'onClick'");
    viewProductNewStudioLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Until its listener is removed, each view keeps the activity reachable through that listener.
    viewProductNewCancel.setOnClickListener(null);
    viewProductNewCancel = null;
    viewProductNewConfirm.setOnClickListener(null);
    viewProductNewConfirm = null;
    viewProductNewLabel.setOnClickListener(null);
    viewProductNewLabel = null;
    viewProductNewPriceLayout.setOnClickListener(null);
    viewProductNewPriceLayout = null;
    viewProductNewDescLayout.setOnClickListener(null);
    viewProductNewDescLayout = null;
    viewProductNewCity.setOnClickListener(null);
    viewProductNewCity = null;
    viewProductNewStudioLayout.setOnClickListener(null);
    viewProductNewStudioLayout = null;
  }
}
