/*
 * Binds the header title, refresh layout and list of a StudioSeeSeeActivity into its fields, and
 * clears them again. The one-argument constructor searches the activity's own window, and the
 * two-argument one searches the root it is given. Lookups fail on a missing view, and unbind
 * throws if it is called twice.
 */
package com.dralania.mokeng.module.studio;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class StudioSeeSeeActivity_ViewBinding implements Unbinder {
  private StudioSeeSeeActivity target;
  @UiThread
  public StudioSeeSeeActivity_ViewBinding(StudioSeeSeeActivity target) {
    // An activity has no separate root, so the decor view is searched. The layout must already be
    // set on the activity, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }
  @UiThread
  public StudioSeeSeeActivity_ViewBinding(StudioSeeSeeActivity target, View source) {
    this.target = target;
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }
  @Override
  @CallSuper
  public void unbind() {
    StudioSeeSeeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before the fields makes any later unbind fail at the check above.
    this.target = null;
    target.headerTitle = null;
    target.smartRefreshLayout = null;
    target.recyclerView = null;
  }
}
