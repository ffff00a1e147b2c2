/*
 * Binds the type list, refresh layout and detail list of a MallStudioFragment into its fields, and
 * clears them again later. The constructor finds each view by id under the given root and casts it
 * to the field's type, and it fails if a view is missing. unbind nulls every field, and calling it
 * a second time throws.
 */
package com.dralania.mokeng.module.studio;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MallStudioFragment_ViewBinding implements Unbinder {
  private MallStudioFragment target;
  @UiThread
  public MallStudioFragment_ViewBinding(MallStudioFragment target, View source) {
    this.target = target;
    target.typeRecycler = Utils.findRequiredViewAsType(source, R.id.mall_studio_type_recycler, "field 'typeRecycler'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.detailRecycler = Utils.findRequiredViewAsType(source, R.id.mall_studio_detail_recycler, "field 'detailRecycler'", RecyclerView.class);
  }
  @Override
  @CallSuper
  public void unbind() {
    MallStudioFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means a repeated unbind is caught by the null check above.
    this.target = null;
    target.typeRecycler = null;
    target.smartRefreshLayout = null;
    target.detailRecycler = null;
  }
}
