/*
 * Binds the back and new-reply views to the activity's onClick when the binding is created, and
 * detaches them in unbind. The fields hold the found views only so that their listeners can be
 * cleared later.
 */
package com.dralania.mokeng.module.reply;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * Sends taps on header_back and reply_new to the activity's onClick. Both must be in
 * the layout.
 */
public final class ReplyActivity_ViewBinding implements Unbinder {
  private ReplyActivity target;

  private View clickView1;

  private View clickView2;

  public ReplyActivity_ViewBinding(ReplyActivity target) {
    // Searches the whole window from the decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public ReplyActivity_ViewBinding(final ReplyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the id and target description if the view is missing, which is
    // what enforces the rule in the class comment.
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    clickView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reply_new, "method 'onClick'");
    clickView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ReplyActivity target = this.target;
    // Throws on a repeated unbind instead of failing later on a null view field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    clickView1.setOnClickListener(null);
    clickView1 = null;
    clickView2.setOnClickListener(null);
    clickView2 = null;
  }
}
