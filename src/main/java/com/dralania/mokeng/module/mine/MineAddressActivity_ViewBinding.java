/*
 * Looks up the address_new and header_left views in the source view and sends clicks on both to
 * the target's single onClick through debouncing listeners. unbind detaches both listeners and
 * drops every reference, so it can run only once.
 */
package com.dralania.mokeng.module.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for MineAddressActivity's @OnClick methods.
 */
public final class MineAddressActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind; null marks a binding that has already been
   * cleared.
   */
  private MineAddressActivity target;

  private View viewAddressNew;
  private View viewHeaderLeft;

  public MineAddressActivity_ViewBinding(MineAddressActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the string only describes this
    // binding in that error.
    view = Utils.findRequiredView(source, R.id.address_new, "method 'onClick'");
    viewAddressNew = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both views call the same onClick, so the activity has to tell them apart by the view it
        // receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_left, "method 'onClick'");
    viewHeaderLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The anonymous listeners capture the constructor's target parameter, not the field, so
    // detaching them is what releases the activity; nulling the fields then drops the views.
    viewAddressNew.setOnClickListener(null);
    viewAddressNew = null;
    viewHeaderLeft.setOnClickListener(null);
    viewHeaderLeft = null;
  }
}
