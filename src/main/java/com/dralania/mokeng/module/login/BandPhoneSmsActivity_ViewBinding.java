/*
 * Connects a BandPhoneSmsActivity's layout to its fields and sends clicks on two views to its
 * onClick. Unbind later reverses all of it. The one-argument constructor searches from the
 * activity's window decor view, and the two-argument constructor does the lookups. A lookup fails
 * if a required id is missing or has the wrong type. The two clicked views are kept in fields so
 * unbind can detach their listeners.
 */
package com.dralania.mokeng.module.login;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;
import com.dralania.mokeng.widget.PhoneCode;

public class BandPhoneSmsActivity_ViewBinding implements Unbinder {
  private BandPhoneSmsActivity target;

  private View view2131231059;

  private View view2131231056;

  @UiThread
  public BandPhoneSmsActivity_ViewBinding(BandPhoneSmsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BandPhoneSmsActivity_ViewBinding(final BandPhoneSmsActivity target, View source) {
    this.target = target;

    View view;
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.login_phone, "field 'tvPhone'", TextView.class);
    // login_left_time is both a bound field and a click source, so it is looked up once here and
    // cast to TextView afterwards.
    view = Utils.findRequiredView(source, R.id.login_left_time, "field 'tvLeftTime' and method 'onClick'");
    target.tvLeftTime = Utils.castView(view, R.id.login_left_time, "field 'tvLeftTime'", TextView.class);
    view2131231059 = view;
    // The debouncing listener drops repeated taps in quick succession, so a double tap does not
    // run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phoneCode = Utils.findRequiredViewAsType(source, R.id.login_code, "field 'phoneCode'", PhoneCode.class);
    // login_back gets a listener but no field, and onClick receives the clicked view so it can
    // tell it apart from login_left_time.
    view = Utils.findRequiredView(source, R.id.login_back, "method 'onClick'");
    view2131231056 = view;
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
    BandPhoneSmsActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhone = null;
    target.tvLeftTime = null;
    target.phoneCode = null;

    view2131231059.setOnClickListener(null);
    view2131231059 = null;
    view2131231056.setOnClickListener(null);
    view2131231056 = null;
  }
}
