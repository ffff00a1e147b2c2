/*
 * Binds the refresh layout and the studio_product_recycler list of a StudioProductFragment into
 * its fields, and clears them later. Each lookup is required and fails on a missing or mistyped
 * view. Calling unbind a second time throws.
 */
package com.dralania.mokeng.module.studio.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class StudioProductFragment_ViewBinding implements Unbinder {
  private StudioProductFragment target;
  @UiThread
  public StudioProductFragment_ViewBinding(StudioProductFragment target, View source) {
    this.target = target;
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.studio_product_recycler, "field 'recyclerView'", RecyclerView.class);
  }
  @Override
  @CallSuper
  public void unbind() {
    StudioProductFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any later unbind fail at the null check.
    this.target = null;
    target.smartRefreshLayout = null;
    target.recyclerView = null;
  }
}
