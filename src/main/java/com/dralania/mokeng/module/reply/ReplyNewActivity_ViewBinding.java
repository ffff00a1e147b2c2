/*
 * Wires the reply page's cancel and done views to the activity's onClick(View), which tells them
 * apart by the view passed in. unbind detaches both.
 */
package com.dralania.mokeng.module.reply;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for ReplyNewActivity's @OnClick methods.
 */
public final class ReplyNewActivity_ViewBinding implements Unbinder {
  private ReplyNewActivity target;

  private View viewReplyCancel;
  private View viewReplyDone;

  public ReplyNewActivity_ViewBinding(ReplyNewActivity target, View source) {
    this.target = target;

    View view;
    // Throws if either id is missing from the layout, so the binding succeeds completely or not at
    // all.
    view = Utils.findRequiredView(source, R.id.reply_cancel, "method 'onClick'");
    viewReplyCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reply_done, "method 'onClick'");
    viewReplyDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, so the owner must call it exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewReplyCancel.setOnClickListener(null);
    viewReplyCancel = null;
    viewReplyDone.setOnClickListener(null);
    viewReplyDone = null;
  }
}
