/*
 * Connects MineInfoDetailFragment's four text fields to the address, sex, birthday and description
 * views found in a given root view, and clears them again on unbind.
 */
package com.dralania.mokeng.module.mine.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public class MineInfoDetailFragment_ViewBinding implements Unbinder {
  private MineInfoDetailFragment target;

  @UiThread
  public MineInfoDetailFragment_ViewBinding(MineInfoDetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing from the layout or the view is not a
    // TextView, so the failure shows up at bind time.
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.user_info_address, "field 'tvAddress'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.user_info_sex, "field 'tvSex'", TextView.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.user_info_birthday, "field 'tvBirthday'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.user_info_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineInfoDetailFragment target = this.target;
    // A second unbind throws, because the target reference is cleared before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddress = null;
    target.tvSex = null;
    target.tvBirthday = null;
    target.tvDesc = null;
  }
}
