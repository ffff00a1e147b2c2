/*
 * Binds the refresh layout, list and submit label of DynamicProductDialog, and sends clicks on
 * both the submit and cancel views to the dialog's single onClick. The two clicked views are kept
 * here so unbind can detach their listeners. After unbind, the dialog's fields are null and clicks
 * no longer reach it.
 */
package com.dralania.mokeng.module.dynamic;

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

public class DynamicProductDialog_ViewBinding implements Unbinder {
  private DynamicProductDialog target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View submitView;

  /**
   * The cancel view has no field on the dialog, so this reference is the only way unbind can reach
   * it.
   */
  private View cancelView;

  @UiThread
  public DynamicProductDialog_ViewBinding(final DynamicProductDialog target, View source) {
    this.target = target;

    View view;
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The message names both a field and a method because this one view fills tvSubmit and also
    // triggers onClick.
    view = Utils.findRequiredView(source, R.id.dynamic_product_submit, "field 'tvSubmit' and method 'onClick'");
    target.tvSubmit = Utils.castView(view, R.id.dynamic_product_submit, "field 'tvSubmit'", TextView.class);
    submitView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dynamic_product_cancel, "method 'onClick'");
    cancelView = view;
    // Shares onClick with submit; the dialog tells the two apart only through the passed view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicProductDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smartRefreshLayout = null;
    target.recyclerView = null;
    target.tvSubmit = null;

    // Detaching the listeners stops the views from holding references to the dialog through the
    // anonymous listeners.
    submitView.setOnClickListener(null);
    submitView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
