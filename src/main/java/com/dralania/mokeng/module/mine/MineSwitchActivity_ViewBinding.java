/*
 * Sets a MineSwitchActivity's headerTitle and recyclerView from its layout and sends header_left
 * clicks to its OnClick method with the clicked view. Unbind clears both fields and the listener.
 * The recycler view comes from the setting_switch_recycler id, not a shared recyclerView id. A
 * missing id or wrong type fails during construction, and unbind may run only once.
 */
package com.dralania.mokeng.module.mine;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public class MineSwitchActivity_ViewBinding implements Unbinder {
  private MineSwitchActivity target;

  private View view2131230994;

  @UiThread
  public MineSwitchActivity_ViewBinding(MineSwitchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineSwitchActivity_ViewBinding(final MineSwitchActivity target, View source) {
    this.target = target;

    View view;
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.setting_switch_recycler, "field 'recyclerView'", RecyclerView.class);
    // The target method is OnClick with a capital O, as declared in MineSwitchActivity.
    view = Utils.findRequiredView(source, R.id.header_left, "method 'OnClick'");
    view2131230994 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineSwitchActivity target = this.target;
    // target is null after the first unbind, so repeating it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
    target.recyclerView = null;

    view2131230994.setOnClickListener(null);
    view2131230994 = null;
  }
}
