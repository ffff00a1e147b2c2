/*
 * Connects six views of the circle detail layout to the activity's single onClick(View), which
 * gets the tapped view so it can branch on its id. Each view is looked up as required when the
 * binding is built, so a layout missing any of these ids fails at once rather than on the first
 * tap. Clicks pass through a debouncing listener, which drops repeats arriving in quick
 * succession. unbind reverses all of this and may be called only once.
 */
package com.dralania.mokeng.module.interaction;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for InteractionCircleDetailActivity's @OnClick methods.
 */
public final class InteractionCircleDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its marker that the bindings are
   * already cleared.
   */
  private InteractionCircleDetailActivity target;

  /**
   * Each view is kept so that unbind can detach its listener.
   */
  private View viewBack;
  private View viewCircleSetting;
  private View viewCircleApply;
  private View viewCircleFollow;
  private View viewStudioMore;
  private View viewCircleNewDynamic;

  public InteractionCircleDetailActivity_ViewBinding(InteractionCircleDetailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.circle_setting, "method 'onClick'");
    viewCircleSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.circle_apply, "method 'onClick'");
    viewCircleApply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.circle_follow, "method 'onClick'");
    viewCircleFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.studio_more, "method 'onClick'");
    viewStudioMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.circle_new_dynamic, "method 'onClick'");
    viewCircleNewDynamic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws rather than touching the views, which are nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listeners capture the constructor's target parameter, not the field. Only removing them
    // stops a view from reaching the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewCircleSetting.setOnClickListener(null);
    viewCircleSetting = null;
    viewCircleApply.setOnClickListener(null);
    viewCircleApply = null;
    viewCircleFollow.setOnClickListener(null);
    viewCircleFollow = null;
    viewStudioMore.setOnClickListener(null);
    viewStudioMore = null;
    viewCircleNewDynamic.setOnClickListener(null);
    viewCircleNewDynamic = null;
  }
}
