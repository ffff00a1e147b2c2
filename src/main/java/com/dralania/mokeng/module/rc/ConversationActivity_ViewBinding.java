/*
 * Routes clicks on ConversationActivity's title-bar left image and left text, and on its
 * order-send view, to onClick(View), and detaches them on unbind. The listeners capture the
 * constructor's target parameter, not the field. Nulling the field in unbind therefore does not
 * stop them; clearing each listener does.
 */
package com.dralania.mokeng.module.rc;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class ConversationActivity_ViewBinding implements Unbinder {
  private ConversationActivity target;

  private View view2131363352;

  private View view2131363353;

  private View view2131362770;

  public ConversationActivity_ViewBinding(ConversationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConversationActivity_ViewBinding(final ConversationActivity target, View source) {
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
    view = Utils.findRequiredView(source, R.id.titlebar_left_text, "method 'onClick'");
    view2131363353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.conversation_order_send, "method 'onClick'");
    view2131362770 = view;
    // Passing v lets the activity branch on the clicked view, since all three listeners share this
    // one method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131363352.setOnClickListener(null);
    view2131363352 = null;
    view2131363353.setOnClickListener(null);
    view2131363353 = null;
    // Setting the listener to null drops the view's reference to the listener, and through it the
    // reference to the activity.
    view2131362770.setOnClickListener(null);
    view2131362770 = null;
  }
}
