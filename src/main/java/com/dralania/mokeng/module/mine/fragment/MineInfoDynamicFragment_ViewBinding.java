/*
 * Assigns MineInfoDynamicFragment's refresh layout and list from a root view by id, requiring both
 * to exist with the expected types, and nulls them on unbind.
 */
package com.dralania.mokeng.module.mine.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MineInfoDynamicFragment_ViewBinding implements Unbinder {
  private MineInfoDynamicFragment target;

  @UiThread
  public MineInfoDynamicFragment_ViewBinding(MineInfoDynamicFragment target, View source) {
    this.target = target;

    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    // The list uses its own recycler id, while the refresh layout id is the same swipeRefresh id
    // that the other profile tabs use.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.agent_dynamic_recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineInfoDynamicFragment target = this.target;
    // Unbinding twice throws IllegalStateException, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smartRefreshLayout = null;
    target.recyclerView = null;
  }
}
