/*
 * Puts one debouncing click listener on each of five views in the activity's layout. Every
 * listener forwards the clicked view to the activity's single onClick. The views are kept in
 * fields so that unbind can take the listeners off again, and unbind can run only once.
 */
package com.dralania.mokeng.module.news;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for NewsDetailActivity's @OnClick methods.
 */
public final class NewsDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a second call.
   */
  private NewsDetailActivity target;

  private View viewBack;
  private View viewInteractionItem;
  private View viewReplyBottomPraise;
  private View viewReplyBottomReply;
  private View viewNewsDetailProductLayout;

  public NewsDetailActivity_ViewBinding(NewsDetailActivity target, View source) {
    this.target = target;

    // One local is reused for every lookup, and each found view is also saved in its own field for
    // unbind.
    View view;
    // findRequiredView throws if source has no view with this id, so all five ids must exist in
    // the layout.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread runs
    // its posted re-enable, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, so onClick receives which of the five was tapped.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.interaction_item, "method 'onClick'");
    viewInteractionItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reply_bottom_praise, "method 'onClick'");
    viewReplyBottomPraise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reply_bottom_reply, "method 'onClick'");
    viewReplyBottomReply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.news_detail_product_layout, "method 'onClick'");
    viewNewsDetailProductLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is dropped before the listeners are removed, and any later call stops at the check
    // above.
    target = null;

    // Clearing each listener removes the anonymous listeners from the views; each of those
    // listeners holds a reference to the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewInteractionItem.setOnClickListener(null);
    viewInteractionItem = null;
    viewReplyBottomPraise.setOnClickListener(null);
    viewReplyBottomPraise = null;
    viewReplyBottomReply.setOnClickListener(null);
    viewReplyBottomReply = null;
    viewNewsDetailProductLayout.setOnClickListener(null);
    viewNewsDetailProductLayout = null;
  }
}
