/*
 * Binds an AgentProductFragment's refresh layout and its agent_product_recycler list to views
 * under a supplied root. unbind later nulls both. A second unbind throws because target has
 * already been cleared.
 */
package com.dralania.mokeng.module.agent.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AgentProductFragment_ViewBinding implements Unbinder {
  private AgentProductFragment target;

  @UiThread
  public AgentProductFragment_ViewBinding(AgentProductFragment target, View source) {
    this.target = target;

    // A required lookup: a missing id or a view of another type raises an error naming the field.
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.agent_product_recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgentProductFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind fail instead of silently running
    // again.
    this.target = null;

    target.smartRefreshLayout = null;
    target.recyclerView = null;
  }
}
