/*
 * Binds an AgentDynamicFragment's refresh layout and its agent_dynamic_recycler list to views
 * found under the root view it is given. unbind nulls both fields. It may run only once, because
 * it clears target first and a repeat call finds null.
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

public class AgentDynamicFragment_ViewBinding implements Unbinder {
  private AgentDynamicFragment target;

  @UiThread
  public AgentDynamicFragment_ViewBinding(AgentDynamicFragment target, View source) {
    this.target = target;

    // Both lookups throw if the id is missing or the view is the wrong type, so a bad layout fails
    // while binding.
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.agent_dynamic_recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgentDynamicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields turns a second unbind into an IllegalStateException.
    this.target = null;

    target.smartRefreshLayout = null;
    target.recyclerView = null;
  }
}
