/*
 * Connects HorizontalRectangleFragment's onClick to taps on the tangram_more view when the binding
 * is built, and removes that listener again on unbind.
 */
package com.dralania.mokeng.module.main.part;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for HorizontalRectangleFragment's @OnClick methods.
 */
public final class HorizontalRectangleFragment_ViewBinding implements Unbinder {
  private HorizontalRectangleFragment target;

  private View viewTangramMore;

  public HorizontalRectangleFragment_ViewBinding(HorizontalRectangleFragment target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming "method 'onClick'" if the layout has no tangram_more
    // view.
    view = Utils.findRequiredView(source, R.id.tangram_more, "method 'onClick'");
    viewTangramMore = view;
    // DebouncingOnClickListener drops taps that follow one another too quickly, so rapid repeated
    // taps do not each call onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewTangramMore.setOnClickListener(null);
    viewTangramMore = null;
  }
}
