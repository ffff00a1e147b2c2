/*
 * Routes clicks on the title-bar left image and choose image of ConversationDiscussionNameActivity
 * to its onClick(View), and removes both listeners on unbind.
 */
package com.dralania.mokeng.module.rc;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class ConversationDiscussionNameActivity_ViewBinding implements Unbinder {
  private ConversationDiscussionNameActivity target;

  private View view2131363352;

  private View view2131363349;

  public ConversationDiscussionNameActivity_ViewBinding(ConversationDiscussionNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Looks up both views under source. If the second id is missing, the lookup throws after the
   * first view already has its listener, and the binding object is never returned to the caller.
   */
  public ConversationDiscussionNameActivity_ViewBinding(
      final ConversationDiscussionNameActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.titlebar_left_image, "method 'onClick'");
    view2131363352 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.titlebar_choose_image, "method 'onClick'");
    view2131363349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Unbind is one-shot: checking target makes a second call throw instead of calling
    // setOnClickListener on fields it has already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131363352.setOnClickListener(null);
    view2131363352 = null;
    view2131363349.setOnClickListener(null);
    view2131363349 = null;
  }
}
