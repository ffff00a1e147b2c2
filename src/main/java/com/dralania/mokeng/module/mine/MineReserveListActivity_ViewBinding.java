/*
 * Sets a MineReserveListActivity's header title, refresh layout and recycler view from its layout
 * and makes header_left finish the screen through onClick. Unbind clears the three fields and
 * detaches the listener. The activity's initData uses these fields, so binding must happen first.
 * A missing id or wrong view type fails here, and unbind works only once.
 */
package com.dralania.mokeng.module.mine;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MineReserveListActivity_ViewBinding implements Unbinder {
  private MineReserveListActivity target;

  private View view2131230994;

  @UiThread
  public MineReserveListActivity_ViewBinding(MineReserveListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineReserveListActivity_ViewBinding(final MineReserveListActivity target, View source) {
    this.target = target;

    View view;
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // Only the listener is kept for header_left, and it calls the no-argument onClick, so the
    // clicked view is discarded.
    view = Utils.findRequiredView(source, R.id.header_left, "method 'onClick'");
    view2131230994 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineReserveListActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
    target.smartRefreshLayout = null;
    target.recyclerView = null;

    // Detaching the listener stops it from calling into the unbound activity.
    view2131230994.setOnClickListener(null);
    view2131230994 = null;
  }
}
