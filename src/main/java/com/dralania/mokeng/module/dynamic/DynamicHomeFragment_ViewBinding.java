/*
 * Finds the refresh layout and the list view inside the fragment's inflated view and stores them
 * on the fragment. unbind clears those fields again.
 */
package com.dralania.mokeng.module.dynamic;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DynamicHomeFragment_ViewBinding implements Unbinder {
  private DynamicHomeFragment target;

  @UiThread
  public DynamicHomeFragment_ViewBinding(DynamicHomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different type, naming
    // the field in the message.
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.dynamic_recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicHomeFragment target = this.target;
    // A second unbind fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a later unbind is rejected even if nulling the
    // fields fails.
    this.target = null;

    target.smartRefreshLayout = null;
    target.recyclerView = null;
  }
}
