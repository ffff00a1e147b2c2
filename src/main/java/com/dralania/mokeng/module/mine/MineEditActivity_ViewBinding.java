/*
 * Binds seven required views of a MineEditActivity layout to its onClick handler using
 * ButterKnife, and undoes that in unbind. Each view is found by numeric resource id under the
 * given root, kept in a field, and given a debouncing listener that passes the clicked view to
 * target.onClick. unbind may be called only once; it clears the target and detaches every
 * listener.
 */
package com.dralania.mokeng.module.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class MineEditActivity_ViewBinding implements Unbinder {
  private MineEditActivity target;

  private View view2131297410;

  private View view2131299211;

  private View view2131299230;

  private View view2131299210;

  private View view2131299231;

  private View view2131299212;

  private View view2131299213;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set when
   * this runs.
   */
  public MineEditActivity_ViewBinding(MineEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MineEditActivity_ViewBinding(final MineEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under source; the string describes the
    // binding in that error message.
    view = Utils.findRequiredView(source, 2131297410, "method 'onClick'");
    view2131297410 = view;
    // DebouncingOnClickListener ignores further clicks on any bound view until its re-enable
    // runnable runs, so rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131299211, "method 'onClick'");
    view2131299211 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131299230, "method 'onClick'");
    view2131299230 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131299210, "method 'onClick'");
    view2131299210 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131299231, "method 'onClick'");
    view2131299231 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131299212, "method 'onClick'");
    view2131299212 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131299213, "method 'onClick'");
    view2131299213 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineEditActivity target = this.target;
    // A second unbind call fails here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners drops the anonymous listeners' references to target, and nulling each
    // field releases the view.
    view2131297410.setOnClickListener(null);
    view2131297410 = null;
    view2131299211.setOnClickListener(null);
    view2131299211 = null;
    view2131299230.setOnClickListener(null);
    view2131299230 = null;
    view2131299210.setOnClickListener(null);
    view2131299210 = null;
    view2131299231.setOnClickListener(null);
    view2131299231 = null;
    view2131299212.setOnClickListener(null);
    view2131299212 = null;
    view2131299213.setOnClickListener(null);
    view2131299213 = null;
  }
}
