/*
 * Binds NewProtoActivity's views: it looks up the indicator and pager fields and attaches a
 * debounced click handler to header_left that forwards to onClick. unbind reverses this and may
 * run only once.
 */
package com.dralania.mokeng.module.product;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class NewProtoActivity_ViewBinding implements Unbinder {
  private NewProtoActivity target;

  private View view7f080112;

  @UiThread
  public NewProtoActivity_ViewBinding(NewProtoActivity target) {
    // Searches from the window's decor view, so the activity's content has to be set before this
    // binding is created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewProtoActivity_ViewBinding(final NewProtoActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the view is missing or has another type; the string only names the
    // field in that error.
    target.indicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'indicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.header_left, "method 'onClick'");
    // Kept so that unbind can detach the listener.
    view7f080112 = view;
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
    NewProtoActivity target = this.target;
    // A second unbind throws instead of being silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicator = null;
    target.viewPager = null;

    view7f080112.setOnClickListener(null);
    view7f080112 = null;
  }
}
