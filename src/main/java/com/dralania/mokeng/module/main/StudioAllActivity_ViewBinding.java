/*
 * The two header views are bound to StudioAllActivity's onClick, which tells them apart by the
 * clicked view's id. The views are kept in fields so unbind can remove the listeners afterwards.
 */
package com.dralania.mokeng.module.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for StudioAllActivity's @OnClick methods.
 */
public final class StudioAllActivity_ViewBinding implements Unbinder {
  private StudioAllActivity target;

  private View viewHeaderLeft;
  private View viewHeaderSearch;

  /**
   * findRequiredView throws if the layout lacks an id. DebouncingOnClickListener drops clicks that
   * come until the main thread resets it, so a double tap calls onClick once.
   */
  public StudioAllActivity_ViewBinding(StudioAllActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.header_left, "method 'onClick'");
    viewHeaderLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_search, "method 'onClick'");
    viewHeaderSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws. Nulling target first also drops the binding's reference to the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewHeaderLeft.setOnClickListener(null);
    viewHeaderLeft = null;
    viewHeaderSearch.setOnClickListener(null);
    viewHeaderSearch = null;
  }
}
