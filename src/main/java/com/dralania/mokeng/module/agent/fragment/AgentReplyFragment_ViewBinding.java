/*
 * Binds an AgentReplyFragment's refresh layout and its agent_reply_recycler list to views under a
 * supplied root. unbind sets both back to null. It can be called once only, since target is
 * cleared on the first call.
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

public class AgentReplyFragment_ViewBinding implements Unbinder {
  private AgentReplyFragment target;

  @UiThread
  public AgentReplyFragment_ViewBinding(AgentReplyFragment target, View source) {
    this.target = target;

    // Each required lookup throws on a missing id or wrong view type, so the fragment never gets a
    // null here.
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.agent_reply_recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgentReplyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes the null check catch a second unbind.
    this.target = null;

    target.smartRefreshLayout = null;
    target.recyclerView = null;
  }
}
