/*
 * Binds a BuyHomeActivity's title text, page indicator and view pager to views in its layout, and
 * routes clicks on the header_left view to the activity's onClick. The one-argument constructor
 * uses the window's decor view as the root. unbind nulls the activity's fields and removes the
 * listener, and it may run only once.
 */
package com.dralania.mokeng.module.buy;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class BuyHomeActivity_ViewBinding implements Unbinder {
  private BuyHomeActivity target;

  /**
   * Kept only so unbind can detach the click listener, since the activity has no field for this
   * view.
   */
  private View headerLeftView;

  @UiThread
  public BuyHomeActivity_ViewBinding(BuyHomeActivity target) {
    // The decor view is the window's top view, so the activity's content must already be set when
    // binding runs or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyHomeActivity_ViewBinding(final BuyHomeActivity target, View source) {
    this.target = target;

    View view;
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'indicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    // Looked up as a plain View because only its clicks matter; the description string names the
    // handler in the error raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.header_left, "method 'onClick'");
    headerLeftView = view;
    // DebouncingOnClickListener ignores a repeat click that comes right after an accepted one, so
    // a quick double tap reaches onClick once.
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
    BuyHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before anything else so a second unbind fails at the guard above.
    this.target = null;

    target.headerTitle = null;
    target.indicator = null;
    target.viewPager = null;

    // The anonymous listener captures the final target, so removing it drops that reference even
    // if the view outlives the activity.
    headerLeftView.setOnClickListener(null);
    headerLeftView = null;
  }
}
