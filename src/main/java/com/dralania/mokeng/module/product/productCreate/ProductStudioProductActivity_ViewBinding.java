/*
 * Connects the header's back and jump views to the activity's onClick(View) through debounced
 * listeners; onClick tells the two apart by id. unbind is permitted once; it detaches both
 * listeners and drops the views.
 */
package com.dralania.mokeng.module.product.productCreate;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for ProductStudioProductActivity's @OnClick methods.
 */
public final class ProductStudioProductActivity_ViewBinding implements Unbinder {
  private ProductStudioProductActivity target;

  private View viewHeaderBack;
  private View viewHeaderJump;

  public ProductStudioProductActivity_ViewBinding(ProductStudioProductActivity target, View source) {
    this.target = target;

    View view;
    // Both ids must exist in the layout, or binding throws here with this text in the message.
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    viewHeaderBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the constructor parameter, so the call does not depend on the target field.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_jump, "method 'onClick'");
    viewHeaderJump = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // After this the field is null, and a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewHeaderBack.setOnClickListener(null);
    viewHeaderBack = null;
    viewHeaderJump.setOnClickListener(null);
    viewHeaderJump = null;
  }
}
