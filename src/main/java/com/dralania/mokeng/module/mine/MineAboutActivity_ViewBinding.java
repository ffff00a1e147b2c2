/*
 * Fills a MineAboutActivity's headerTitle and tvVersion from its layout and makes header_left call
 * back(). Unbind clears both fields and detaches the listener. Lookups start from the view passed
 * in, or from the window decor view when only the activity is given. A missing id or a wrong view
 * type fails during construction, not later.
 */
package com.dralania.mokeng.module.mine;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public class MineAboutActivity_ViewBinding implements Unbinder {
  private MineAboutActivity target;

  private View view2131230994;

  @UiThread
  public MineAboutActivity_ViewBinding(MineAboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineAboutActivity_ViewBinding(final MineAboutActivity target, View source) {
    this.target = target;

    View view;
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.mine_about_version, "field 'tvVersion'", TextView.class);
    // header_left has no field, and its listener calls back() without passing the clicked view.
    view = Utils.findRequiredView(source, R.id.header_left, "method 'back'");
    view2131230994 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineAboutActivity target = this.target;
    // Unbind may run at most once, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
    target.tvVersion = null;

    view2131230994.setOnClickListener(null);
    view2131230994 = null;
  }
}
