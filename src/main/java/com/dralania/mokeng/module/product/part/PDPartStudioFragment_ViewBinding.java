/*
 * Routes clicks on the prototype and studio views to the fragment's onClick(View), which tells
 * them apart by id. Both listeners are debounced. unbind may run only once, and it removes both
 * listeners and both references.
 */
package com.dralania.mokeng.module.product.part;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for PDPartStudioFragment's @OnClick methods.
 */
public final class PDPartStudioFragment_ViewBinding implements Unbinder {
  private PDPartStudioFragment target;

  private View viewProductDetailProto;
  private View viewProductDetailStudio;

  public PDPartStudioFragment_ViewBinding(PDPartStudioFragment target, View source) {
    this.target = target;

    View view;
    // Binding fails with an exception if either id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.product_detail_proto, "method 'onClick'");
    viewProductDetailProto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_detail_studio, "method 'onClick'");
    viewProductDetailStudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target first marks the binding as cleared, so a repeated call throws at the check
    // above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewProductDetailProto.setOnClickListener(null);
    viewProductDetailProto = null;
    viewProductDetailStudio.setOnClickListener(null);
    viewProductDetailStudio = null;
  }
}
