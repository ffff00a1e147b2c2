/*
 * Attaches click handling to two views of an EditActivity, found by the ids R.id.rl_hang and
 * R.id.rl_del inside a source view, and later detaches it. The constructor looks up each view,
 * keeps it in a field and installs a debouncing listener that forwards to the activity's onClick.
 * unbind drops the target and both listeners, and can run only once.
 */
package com.dralania.mokeng.module.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class EditActivity_ViewBinding implements Unbinder {
  private EditActivity target;

  private View view2131296859;

  private View view2131296862;

  /**
   * Searches the activity window's decor view, so both views must already be in the window when
   * this constructor runs.
   */
  public EditActivity_ViewBinding(EditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditActivity_ViewBinding(final EditActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_hang, "method 'onClick'");
    view2131296862 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_del, "method 'onClick'");
    view2131296859 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The first call sets target to null, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296862.setOnClickListener(null);
    view2131296862 = null;
    view2131296859.setOnClickListener(null);
    view2131296859 = null;
  }
}
