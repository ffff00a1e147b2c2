/*
 * Binds five views of a DynamicNewActivity layout to the activity's single onClick handler through
 * ButterKnife and releases them on unbind. Each view is found by id beneath the source view and
 * stored so unbind can later remove its listener. Each gets a debouncing listener that forwards
 * the clicked view. After one unbind the binding holds no reference to the activity or the views.
 */
package com.dralania.mokeng.module.dynamic;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class DynamicNewActivity_ViewBinding implements Unbinder {
  private DynamicNewActivity target;

  private View view1;

  private View view2;

  private View view3;

  private View view4;

  private View view5;

  public DynamicNewActivity_ViewBinding(DynamicNewActivity target) {
    // Searching from the window's decor view needs the content view to be set already, or the
    // lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public DynamicNewActivity_ViewBinding(final DynamicNewActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dynamic_comment_layout, "method 'onClick'");
    view1 = view;
    // ButterKnife's debouncing flag is shared across listeners, so a click on any bound view
    // ignores further clicks until the flag is re-enabled on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.first_layout, "method 'onClick'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_name_text, "method 'onClick'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dynamic_product_layout, "method 'onClick'");
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dynamic_product_delete, "method 'onClick'");
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DynamicNewActivity target = this.target;
    // A second call throws IllegalStateException, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;
  }
}
