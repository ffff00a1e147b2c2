/*
 * Wires the transfer_pick_back and transfer_pick_submit views to TransferPickActivity.onClick when
 * constructed, and unbind detaches both listeners. The view fields exist so that unbind can reach
 * those views.
 */
package com.dralania.mokeng.module.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for TransferPickActivity's @OnClick methods.
 */
public final class TransferPickActivity_ViewBinding implements Unbinder {
  private TransferPickActivity target;

  private View viewTransferPickBack;
  private View viewTransferPickSubmit;

  public TransferPickActivity_ViewBinding(TransferPickActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and names onClick in the message.
    view = Utils.findRequiredView(source, R.id.transfer_pick_back, "method 'onClick'");
    viewTransferPickBack = view;
    // ButterKnife's debouncing listener keeps a fast double tap from calling onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.transfer_pick_submit, "method 'onClick'");
    viewTransferPickSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners drops their references to the activity.
    viewTransferPickBack.setOnClickListener(null);
    viewTransferPickBack = null;
    viewTransferPickSubmit.setOnClickListener(null);
    viewTransferPickSubmit = null;
  }
}
