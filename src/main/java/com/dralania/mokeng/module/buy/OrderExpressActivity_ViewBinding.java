/*
 * Binds an OrderExpressActivity's header title and express-list recycler, and makes a click on
 * header_left call the activity's back(). It can bind against the activity's decor view or any
 * root the caller passes. unbind clears both fields and the listener, and a repeat unbind throws.
 */
package com.dralania.mokeng.module.buy;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public class OrderExpressActivity_ViewBinding implements Unbinder {
  private OrderExpressActivity target;

  /**
   * Held only so unbind can detach the listener; the activity itself has no field for this view.
   */
  private View headerLeftView;

  @UiThread
  public OrderExpressActivity_ViewBinding(OrderExpressActivity target) {
    // Binding from the decor view needs the activity's content already set, otherwise the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderExpressActivity_ViewBinding(final OrderExpressActivity target, View source) {
    this.target = target;

    View view;
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.order_express_recycler, "field 'recyclerView'", RecyclerView.class);
    // The description names back, which shows up in the error if header_left is missing.
    view = Utils.findRequiredView(source, R.id.header_left, "method 'back'");
    headerLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no arguments, so the clicked view is dropped and back() runs directly,
        // with debouncing against rapid repeats.
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderExpressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
    target.recyclerView = null;

    // Removing the listener drops its captured reference to the activity once binding ends.
    headerLeftView.setOnClickListener(null);
    headerLeftView = null;
  }
}
