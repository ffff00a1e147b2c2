/*
 * Assigns MineInfoProductFragment's refresh layout and product list from a root view by id,
 * requiring both views to exist with the expected types, and nulls them on unbind.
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

public class MineInfoProductFragment_ViewBinding implements Unbinder {
  private MineInfoProductFragment target;

  @UiThread
  public MineInfoProductFragment_ViewBinding(MineInfoProductFragment target, View source) {
    this.target = target;

    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    // A missing agent_product_recycler view, or one that is not a RecyclerView, makes binding
    // throw at this point instead of failing later.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.agent_product_recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineInfoProductFragment target = this.target;
    // The target is cleared first, so any later unbind call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smartRefreshLayout = null;
    target.recyclerView = null;
  }
}
