/*
 * Routes clicks on four views of ConversationSettingActivity to its onClick(View): the title-bar
 * left image and the clear, report and cancel views. All four are detached on unbind. Every
 * listener passes the clicked view, so the activity tells the actions apart by that view. This
 * class only forwards the click.
 */
package com.dralania.mokeng.module.rc;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class ConversationSettingActivity_ViewBinding implements Unbinder {
  private ConversationSettingActivity target;

  private View view2131363352;

  private View view2131362792;

  private View view2131362795;

  private View view2131362790;

  public ConversationSettingActivity_ViewBinding(ConversationSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The four lookups run in order, and the first missing id throws, leaving listeners already set
   * on the earlier views in place.
   */
  public ConversationSettingActivity_ViewBinding(final ConversationSettingActivity target,
      View source) {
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
    view = Utils.findRequiredView(source, R.id.conversation_setting_clear, "method 'onClick'");
    view2131362792 = view;
    // A quick double tap on this view reaches onClick once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.conversation_setting_report, "method 'onClick'");
    view2131362795 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.conversation_setting_cancel, "method 'onClick'");
    view2131362790 = view;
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

    // Listeners are cleared in the order they were bound; the order has no effect, since each step
    // touches only its own view.
    view2131363352.setOnClickListener(null);
    view2131363352 = null;
    view2131362792.setOnClickListener(null);
    view2131362792 = null;
    view2131362795.setOnClickListener(null);
    view2131362795 = null;
    view2131362790.setOnClickListener(null);
    view2131362790 = null;
  }
}
