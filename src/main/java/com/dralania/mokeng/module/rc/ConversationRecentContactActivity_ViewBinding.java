/*
 * Routes clicks on the title-bar left text of ConversationRecentContactActivity to its no-argument
 * onClick(), and removes that listener on unbind.
 */
package com.dralania.mokeng.module.rc;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class ConversationRecentContactActivity_ViewBinding implements Unbinder {
  private ConversationRecentContactActivity target;

  private View view2131363353;

  public ConversationRecentContactActivity_ViewBinding(ConversationRecentContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConversationRecentContactActivity_ViewBinding(
      final ConversationRecentContactActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.titlebar_left_text, "method 'onClick'");
    view2131363353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is discarded because this onClick takes no arguments; with a single
        // bound view there is nothing to tell apart.
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind twice throws here rather than reaching the field that was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131363353.setOnClickListener(null);
    view2131363353 = null;
  }
}
