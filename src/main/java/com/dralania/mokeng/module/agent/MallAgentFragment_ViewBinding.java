/*
 * Binds a MallAgentFragment's refresh layout and recycler to views found under a given root view,
 * and later clears them. The constructor does every lookup at once. After unbind the fragment's
 * fields are null, and a second unbind throws.
 */
package com.dralania.mokeng.module.agent;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MallAgentFragment_ViewBinding implements Unbinder {
  private MallAgentFragment target;

  @UiThread
  public MallAgentFragment_ViewBinding(MallAgentFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view has another type,
    // so a mismatched layout fails at bind time and not at first use.
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.mall_agent_recycler, "field 'recycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallAgentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so any later unbind hits the null check and fails fast.
    this.target = null;

    target.smartRefreshLayout = null;
    target.recycler = null;
  }
}
