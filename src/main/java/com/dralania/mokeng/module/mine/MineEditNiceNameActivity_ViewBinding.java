/*
 * Routes taps on two views in the activity's window to the activity's single onClick handler, and
 * can detach them again. The constructor finds each view, keeps a reference to it and installs a
 * debouncing listener that passes the tapped View through, so onClick must tell the two views
 * apart by that argument. unbind removes both listeners and drops every reference.
 */
package com.dralania.mokeng.module.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class MineEditNiceNameActivity_ViewBinding implements Unbinder {
  private MineEditNiceNameActivity target;

  private View clickView1;

  private View clickView2;

  public MineEditNiceNameActivity_ViewBinding(MineEditNiceNameActivity target) {
    // The search root is the window's decor view, so this constructor only works once the activity
    // has set its content view.
    this(target, target.getWindow().getDecorView());
  }

  public MineEditNiceNameActivity_ViewBinding(final MineEditNiceNameActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toolbarRight, "method 'onClick'");
    clickView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This view is looked up by a raw numeric resource id instead of an R.id constant; like the
    // first lookup, it throws if the view is not found.
    view = Utils.findRequiredView(source, 2131296859, "method 'onClick'");
    clickView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MineEditNiceNameActivity target = this.target;
    // A second unbind call stops here rather than failing on the already-null view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    clickView1.setOnClickListener(null);
    clickView1 = null;
    clickView2.setOnClickListener(null);
    clickView2 = null;
  }
}
