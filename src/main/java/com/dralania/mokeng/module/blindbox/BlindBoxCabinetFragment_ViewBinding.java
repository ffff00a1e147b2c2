/*
 * Connects the fragment's blindbox_cabinet_all and blindbox_cabinet_deliver views to its onClick
 * and removes those listeners on unbind. The constructor finds each view in source and keeps it in
 * a field, so unbind can detach the listener later. Both listeners pass the clicked view on, so
 * onClick must tell the buttons apart by that view.
 */
package com.dralania.mokeng.module.blindbox;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class BlindBoxCabinetFragment_ViewBinding implements Unbinder {
  private BlindBoxCabinetFragment target;

  private View view2131362044;

  private View view2131362039;

  public BlindBoxCabinetFragment_ViewBinding(final BlindBoxCabinetFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.blindbox_cabinet_all, "method 'onClick'");
    view2131362044 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.blindbox_cabinet_deliver, "method 'onClick'");
    view2131362039 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind call throw here, before it touches view fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131362044.setOnClickListener(null);
    view2131362044 = null;
    view2131362039.setOnClickListener(null);
    view2131362039 = null;
  }
}
