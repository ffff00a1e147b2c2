/*
 * Assigns MineInfoReplyFragment's refresh layout and reply list from a root view by id, requiring
 * both to exist with the expected types, and nulls them on unbind.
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

public class MineInfoReplyFragment_ViewBinding implements Unbinder {
  private MineInfoReplyFragment target;

  @UiThread
  public MineInfoReplyFragment_ViewBinding(MineInfoReplyFragment target, View source) {
    this.target = target;

    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    // Binding fails here with an exception if agent_reply_recycler is absent from the layout or is
    // not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.agent_reply_recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineInfoReplyFragment target = this.target;
    // Only the first unbind succeeds; the target is set to null before the fields are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smartRefreshLayout = null;
    target.recyclerView = null;
  }
}
