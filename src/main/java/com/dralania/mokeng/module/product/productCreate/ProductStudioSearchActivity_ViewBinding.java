/*
 * Binds the single tv_right view to the activity's onClick. That method takes no argument because
 * only one view is bound. The listener is debounced, and unbind, allowed once, removes it.
 */
package com.dralania.mokeng.module.product.productCreate;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for ProductStudioSearchActivity's @OnClick methods.
 */
public final class ProductStudioSearchActivity_ViewBinding implements Unbinder {
  private ProductStudioSearchActivity target;

  private View viewTvRight;

  public ProductStudioSearchActivity_ViewBinding(ProductStudioSearchActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onClick'");
    viewTvRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // No view is passed, so onClick cannot check an id and has no need to.
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewTvRight.setOnClickListener(null);
    viewTvRight = null;
  }
}
