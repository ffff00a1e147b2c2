/*
 * Routes clicks on the title-bar left image and left text of MemberChooseActivity to its
 * onClick(View), and removes both listeners on unbind. Unbind throws if run again, because it
 * nulls target first and checks for that.
 */
package com.dralania.mokeng.module.rc;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class MemberChooseActivity_ViewBinding implements Unbinder {
  private MemberChooseActivity target;

  private View view2131363352;

  private View view2131363353;

  public MemberChooseActivity_ViewBinding(MemberChooseActivity target) {
    // Binds against the window's decor view, so it belongs after the content view is set; if
    // either id is missing, the lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public MemberChooseActivity_ViewBinding(final MemberChooseActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.titlebar_left_image, "method 'onClick'");
    view2131363352 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.titlebar_left_text, "method 'onClick'");
    view2131363353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Nulling the listeners stops these views from keeping the activity reachable through the
    // target each listener captured.
    view2131363352.setOnClickListener(null);
    view2131363352 = null;
    view2131363353.setOnClickListener(null);
    view2131363353 = null;
  }
}
