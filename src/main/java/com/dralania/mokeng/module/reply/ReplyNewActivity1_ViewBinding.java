/*
 * Sends taps on the back view and the commit view to the activity's onClick, with the tapped view
 * as the argument. The constructor finds both views, stores them and attaches debouncing
 * listeners. unbind clears the target, then detaches and drops each view, and refuses to run
 * twice.
 */
package com.dralania.mokeng.module.reply;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class ReplyNewActivity1_ViewBinding implements Unbinder {
  private ReplyNewActivity1 target;

  private View clickView1;

  private View clickView2;

  public ReplyNewActivity1_ViewBinding(ReplyNewActivity1 target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReplyNewActivity1_ViewBinding(final ReplyNewActivity1 target, View source) {
    this.target = target;

    View view;
    // Both views must exist in the layout; the first one missing makes this constructor throw.
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    clickView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reply_new_commit, "method 'onClick'");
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
    ReplyNewActivity1 target = this.target;
    // target is nulled before the views, so the guard above catches any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    clickView1.setOnClickListener(null);
    clickView1 = null;
    clickView2.setOnClickListener(null);
    clickView2 = null;
  }
}
