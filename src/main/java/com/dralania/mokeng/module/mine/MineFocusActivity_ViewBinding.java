/*
 * Sets a MineFocusActivity's header title, refresh layout and recycler view from its layout, and
 * unbind sets them back to null. No click listeners are attached, so nothing needs detaching. The
 * activity must not use these fields after unbind.
 */
package com.dralania.mokeng.module.mine;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MineFocusActivity_ViewBinding implements Unbinder {
  private MineFocusActivity target;

  @UiThread
  public MineFocusActivity_ViewBinding(MineFocusActivity target) {
    // Without an explicit root view, the search starts from the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineFocusActivity_ViewBinding(MineFocusActivity target, View source) {
    this.target = target;

    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFocusActivity target = this.target;
    // A repeated unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
    target.smartRefreshLayout = null;
    target.recyclerView = null;
  }
}
