/*
 * Sends clicks from five views of the order comment screen to the activity's single onClick and
 * removes those listeners on unbind. The five views are two payment buttons and three
 * order_comment_for views. Each view is found in source, stored in its own field and given a
 * listener that forwards the clicked view. onClick must therefore tell the five apart by the view
 * it receives. unbind clears the listeners and fields and may run only once.
 */
package com.dralania.mokeng.module.buy;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class OrderCommentActivity_ViewBinding implements Unbinder {
  private OrderCommentActivity target;

  private View view2131362991;

  private View view2131362992;

  private View view2131363543;

  private View view2131363544;

  private View view2131363545;

  /**
   * Searches from the window's decor view, so the activity's content must already be set or the
   * required lookups below fail.
   */
  public OrderCommentActivity_ViewBinding(OrderCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrderCommentActivity_ViewBinding(final OrderCommentActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not in source; the text names the method being bound
    // and appears in that error.
    view = Utils.findRequiredView(source, R.id.buy_pay_bottom_alipay, "method 'onClick'");
    view2131362991 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buy_pay_bottom_wechat, "method 'onClick'");
    view2131362992 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three order_comment_for views share the same onClick as the payment buttons, so adding a
    // view here needs a matching case there.
    view = Utils.findRequiredView(source, R.id.order_comment_for1, "method 'onClick'");
    view2131363543 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_comment_for2, "method 'onClick'");
    view2131363544 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_comment_for3, "method 'onClick'");
    view2131363545 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A repeated call throws here, before it reaches view fields that an earlier call has already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131362991.setOnClickListener(null);
    view2131362991 = null;
    view2131362992.setOnClickListener(null);
    view2131362992 = null;
    view2131363543.setOnClickListener(null);
    view2131363543 = null;
    view2131363544.setOnClickListener(null);
    view2131363544 = null;
    view2131363545.setOnClickListener(null);
    view2131363545 = null;
  }
}
