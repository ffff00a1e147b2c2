/*
 * Wires six views of the reply detail layout to the activity's single onClick(View), which tells
 * them apart by the view passed in. unbind detaches them again. The constructor must find every id
 * in the source view or it throws, and unbind may run only once.
 */
package com.dralania.mokeng.module.reply;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for ReplyDetailActivity's @OnClick methods.
 */
public final class ReplyDetailActivity_ViewBinding implements Unbinder {
  /**
   * This is null after unbind, and a second unbind checks it and throws.
   */
  private ReplyDetailActivity target;

  /**
   * Each view is kept only so that unbind can remove its listener.
   */
  private View viewReplyDetailBack;
  private View viewReplyDetailName;
  private View viewReplyDetailAvatar;
  private View viewReplyDetailPraise;
  private View viewReplyDetailVideoPic;
  private View viewReplyBottomAdd;

  public ReplyDetailActivity_ViewBinding(ReplyDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, so removing any of these ids
    // from the XML breaks the whole binding.
    view = Utils.findRequiredView(source, R.id.reply_detail_back, "method 'onClick'");
    viewReplyDetailBack = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap runs
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This calls the captured constructor parameter, not the field. Clearing the field in
        // unbind does not stop it; only removing the listener does.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reply_detail_name, "method 'onClick'");
    viewReplyDetailName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reply_detail_avatar, "method 'onClick'");
    viewReplyDetailAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reply_detail_praise, "method 'onClick'");
    viewReplyDetailPraise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reply_detail_video_pic, "method 'onClick'");
    viewReplyDetailVideoPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reply_bottom_add, "method 'onClick'");
    viewReplyBottomAdd = view;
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
    target = null;

    // Removing each listener drops the view's path to the activity through the anonymous listener.
    viewReplyDetailBack.setOnClickListener(null);
    viewReplyDetailBack = null;
    viewReplyDetailName.setOnClickListener(null);
    viewReplyDetailName = null;
    viewReplyDetailAvatar.setOnClickListener(null);
    viewReplyDetailAvatar = null;
    viewReplyDetailPraise.setOnClickListener(null);
    viewReplyDetailPraise = null;
    viewReplyDetailVideoPic.setOnClickListener(null);
    viewReplyDetailVideoPic = null;
    viewReplyBottomAdd.setOnClickListener(null);
    viewReplyBottomAdd = null;
  }
}
