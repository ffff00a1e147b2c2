/*
 * Sets a MineNotificationActivity's indicator and viewPager from its layout and sends header_left
 * clicks to onClick with the clicked view. Unbind clears both fields and the listener. The
 * activity reads these fields in its initialisation, so binding must happen first. Each unbind
 * works only once, and a missing view or wrong type fails during construction.
 */
package com.dralania.mokeng.module.mine;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MineNotificationActivity_ViewBinding implements Unbinder {
  private MineNotificationActivity target;

  private View view2131230994;

  @UiThread
  public MineNotificationActivity_ViewBinding(MineNotificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineNotificationActivity_ViewBinding(final MineNotificationActivity target, View source) {
    this.target = target;

    View view;
    target.indicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'indicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    // header_left has no field. Its listener passes the view on, and onClick compares the view's
    // id with header_left before finishing.
    view = Utils.findRequiredView(source, R.id.header_left, "method 'onClick'");
    view2131230994 = view;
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
    MineNotificationActivity target = this.target;
    // target becomes null after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicator = null;
    target.viewPager = null;

    view2131230994.setOnClickListener(null);
    view2131230994 = null;
  }
}
