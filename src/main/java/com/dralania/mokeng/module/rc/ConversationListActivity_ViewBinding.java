/*
 * Routes clicks on six views of ConversationListActivity to its onClick(View): the title-bar left
 * image and left text, the search view, and the trading, notice and interaction layouts. The
 * constructor binds them in that order, each into its own field, and unbind detaches them in the
 * same order. All six listeners call the same method with the clicked view, so the activity
 * distinguishes them by that view.
 */
package com.dralania.mokeng.module.rc;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class ConversationListActivity_ViewBinding implements Unbinder {
  private ConversationListActivity target;

  private View view2131363352;

  private View view2131363353;

  private View view2131362755;

  private View view2131362756;

  private View view2131362753;

  private View view2131362751;

  public ConversationListActivity_ViewBinding(ConversationListActivity target) {
    // The decor view root requires the content view to be set already; if any of the six ids is
    // absent from the layout, the constructor throws.
    this(target, target.getWindow().getDecorView());
  }

  public ConversationListActivity_ViewBinding(final ConversationListActivity target, View source) {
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
    view = Utils.findRequiredView(source, R.id.conversation_list_search, "method 'onClick'");
    view2131362755 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.conversation_list_trading_layout, "method 'onClick'");
    view2131362756 = view;
    // setOnClickListener also makes this layout clickable, so taps anywhere on the whole layout
    // reach onClick, not just taps on a child view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.conversation_list_notice_layout, "method 'onClick'");
    view2131362753 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.conversation_list_interaction_layout, "method 'onClick'");
    view2131362751 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws here; without this check, the six view fields nulled below would be
    // dereferenced again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131363352.setOnClickListener(null);
    view2131363352 = null;
    view2131363353.setOnClickListener(null);
    view2131363353 = null;
    view2131362755.setOnClickListener(null);
    view2131362755 = null;
    view2131362756.setOnClickListener(null);
    view2131362756 = null;
    view2131362753.setOnClickListener(null);
    view2131362753 = null;
    view2131362751.setOnClickListener(null);
    view2131362751 = null;
  }
}
