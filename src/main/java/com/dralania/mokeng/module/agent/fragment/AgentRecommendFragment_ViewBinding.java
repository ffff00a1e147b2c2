/*
 * Binds an AgentRecommendFragment's refresh layout and its agent_recommend_recycler list to views
 * under the given root, and clears them in unbind. Lookups happen once, in the constructor. unbind
 * is one-shot: a second call throws.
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

public class AgentRecommendFragment_ViewBinding implements Unbinder {
  private AgentRecommendFragment target;

  @UiThread
  public AgentRecommendFragment_ViewBinding(AgentRecommendFragment target, View source) {
    this.target = target;

    // Throws when the id is absent under source or the found view is not of the requested class,
    // naming the field in the message.
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.agent_recommend_recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgentRecommendFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target nulled first, the guard above rejects any later unbind.
    this.target = null;

    target.smartRefreshLayout = null;
    target.recyclerView = null;
  }
}
