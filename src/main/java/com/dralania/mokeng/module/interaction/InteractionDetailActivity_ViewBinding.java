/*
 * Attaches debounced click listeners to nine views of the post detail layout. These are the title
 * bar's back; the author's avatar, name and follow views; the header's more view; and the reply
 * bar's image, comment, position and praise views. Every tap goes to the activity's onClick(View),
 * which tells the views apart by the one passed in. All nine are required, so a missing id fails
 * when the binding is built. unbind may run at most once and clears each listener and field.
 */
package com.dralania.mokeng.module.interaction;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for InteractionDetailActivity's @OnClick methods.
 */
public final class InteractionDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind. A null value means the bindings are gone.
   */
  private InteractionDetailActivity target;

  private View viewTitleBarBack;
  private View viewInteractionAvatar;
  private View viewInteractionName;
  private View viewInteractionFollow;
  private View viewHeaderImageMore;
  private View viewReplyBottomSendImage;
  private View viewReplyBottomCommentTitle;
  private View viewReplyBottomPosition;
  private View viewReplyBottomPraise;

  public InteractionDetailActivity_ViewBinding(InteractionDetailActivity target, View source) {
    // The listeners below capture the constructor's target parameter, not this field, so nulling
    // the field alone would not stop them from calling the activity.
    this.target = target;

    // One local is reused for every lookup, and the matching field keeps each view for unbind.
    View view;
    view = Utils.findRequiredView(source, R.id.title_bar_back, "method 'onClick'");
    viewTitleBarBack = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.interaction_avatar, "method 'onClick'");
    viewInteractionAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.interaction_name, "method 'onClick'");
    viewInteractionName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.interaction_follow, "method 'onClick'");
    viewInteractionFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_image_more, "method 'onClick'");
    viewHeaderImageMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reply_bottom_send_image, "method 'onClick'");
    viewReplyBottomSendImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reply_bottom_comment_title, "method 'onClick'");
    viewReplyBottomCommentTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reply_bottom_position, "method 'onClick'");
    viewReplyBottomPosition = view;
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
  }

  @Override
  public void unbind() {
    // A second call throws instead of dereferencing the view fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener releases its captured reference to the activity, so views still
    // referenced elsewhere no longer reach it.
    viewTitleBarBack.setOnClickListener(null);
    viewTitleBarBack = null;
    viewInteractionAvatar.setOnClickListener(null);
    viewInteractionAvatar = null;
    viewInteractionName.setOnClickListener(null);
    viewInteractionName = null;
    viewInteractionFollow.setOnClickListener(null);
    viewInteractionFollow = null;
    viewHeaderImageMore.setOnClickListener(null);
    viewHeaderImageMore = null;
    viewReplyBottomSendImage.setOnClickListener(null);
    viewReplyBottomSendImage = null;
    viewReplyBottomCommentTitle.setOnClickListener(null);
    viewReplyBottomCommentTitle = null;
    viewReplyBottomPosition.setOnClickListener(null);
    viewReplyBottomPosition = null;
    viewReplyBottomPraise.setOnClickListener(null);
    viewReplyBottomPraise = null;
  }
}
