/*
 * Routes clicks on the title-bar right image of ConversationSearchActivity to its no-argument
 * onClick(), and removes the listener on unbind.
 */
package com.dralania.mokeng.module.rc;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class ConversationSearchActivity_ViewBinding implements Unbinder {
  private ConversationSearchActivity target;

  private View view2131365201;

  public ConversationSearchActivity_ViewBinding(ConversationSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Throws during construction if source holds no view with the right-image id, so no binding
   * exists without its view.
   */
  public ConversationSearchActivity_ViewBinding(final ConversationSearchActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.titlebar_right_image, "method 'onClick'");
    view2131365201 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listener releases the anonymous listener, which holds the activity through the
    // captured constructor parameter.
    view2131365201.setOnClickListener(null);
    view2131365201 = null;
  }
}
