/*
 * Sends clicks on the back button and the search entry to the activity's onClick(View), which
 * tells them apart by id. Both listeners are debounced. unbind may run only once; it takes them
 * off again and forgets both views.
 */
package com.dralania.mokeng.module.product.productCreate;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for ProductStudioActivity's @OnClick methods.
 */
public final class ProductStudioActivity_ViewBinding implements Unbinder {
  private ProductStudioActivity target;

  private View viewBackButton;
  private View viewSearchClick;

  public ProductStudioActivity_ViewBinding(ProductStudioActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks backButton, so the activity's layout must contain it.
    view = Utils.findRequiredView(source, R.id.backButton, "method 'onClick'");
    viewBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.searchClick, "method 'onClick'");
    viewSearchClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Cleared first, so a second unbind fails at the check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
    viewSearchClick.setOnClickListener(null);
    viewSearchClick = null;
  }
}
