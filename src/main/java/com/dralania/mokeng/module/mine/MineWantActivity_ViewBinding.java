/*
 * Sets a MineWantActivity's header title, refresh layout and recycler view from its layout and
 * sends clicks on two views to its onClick with the clicked view. Both clickable views are kept in
 * fields so unbind can detach their listeners after clearing the activity's fields. A missing id
 * or wrong view type fails during construction, and a second unbind throws.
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

public class MineWantActivity_ViewBinding implements Unbinder {
  private MineWantActivity target;

  private View view2131230994;

  private View view2131231668;

  @UiThread
  public MineWantActivity_ViewBinding(MineWantActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineWantActivity_ViewBinding(final MineWantActivity target, View source) {
    this.target = target;

    View view;
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    // The recycler view comes from the want_recycler id, not the shared recyclerView id.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.want_recycler, "field 'recyclerView'", RecyclerView.class);
    // header_left and want_search share one onClick, so onClick gets the clicked view to tell them
    // apart.
    view = Utils.findRequiredView(source, R.id.header_left, "method 'onClick'");
    view2131230994 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // view is reused for the second lookup, and the first view is already held in view2131230994.
    view = Utils.findRequiredView(source, R.id.want_search, "method 'onClick'");
    view2131231668 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineWantActivity target = this.target;
    // target is already null after the first unbind, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
    target.smartRefreshLayout = null;
    target.recyclerView = null;

    view2131230994.setOnClickListener(null);
    view2131230994 = null;
    // Each stored click view has its listener removed, so neither can call into the activity after
    // unbind.
    view2131231668.setOnClickListener(null);
    view2131231668 = null;
  }
}
