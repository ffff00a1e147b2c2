/*
 * Connects a click on the activity's required finish view to the activity's onClick and removes
 * that connection on unbind. The one-argument constructor looks the view up under the window's
 * decor view. A second unbind call throws.
 */
package com.dralania.mokeng.module.product;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class BountyDialog2Activity_ViewBinding implements Unbinder {
  private BountyDialog2Activity target;

  private View finishView;

  public BountyDialog2Activity_ViewBinding(BountyDialog2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BountyDialog2Activity_ViewBinding(final BountyDialog2Activity target, View source) {
    this.target = target;

    View view;
    // Throws if no view with this id exists under source; the string names the binding in that
    // error.
    view = Utils.findRequiredView(source, R.id.blindbox_congratulation_finish, "method 'onClick'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The anonymous listener captures target, so clearing it stops the view from keeping the
    // activity reachable.
    finishView.setOnClickListener(null);
    finishView = null;
  }
}
