/*
 * Connects the three "more" views of the circle fragment's layout to the fragment's onClick(View),
 * which receives the tapped view to tell them apart. Views are required when the binding is built
 * and clicks are debounced. unbind detaches every listener and nulls the fields, and it throws if
 * called twice.
 */
package com.dralania.mokeng.module.interaction;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for InteractionCircleFragment's @OnClick methods.
 */
public final class InteractionCircleFragment_ViewBinding implements Unbinder {
  private InteractionCircleFragment target;

  private View viewInteractionCircleTopicMore;
  private View viewInteractionHotCircleMore;
  private View viewInteractionMyCircleMore;

  public InteractionCircleFragment_ViewBinding(InteractionCircleFragment target, View source) {
    // The listeners below capture this constructor parameter rather than the field, so they keep
    // calling the fragment until unbind removes them.
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.interaction_circle_topic_more, "method 'onClick'");
    viewInteractionCircleTopicMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.interaction_hot_circle_more, "method 'onClick'");
    viewInteractionHotCircleMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.interaction_my_circle_more, "method 'onClick'");
    viewInteractionMyCircleMore = view;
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
    // Nulling target marks the binding as cleared. The listeners hold their own reference to the
    // fragment, which is why each one is cleared below.
    target = null;

    viewInteractionCircleTopicMore.setOnClickListener(null);
    viewInteractionCircleTopicMore = null;
    viewInteractionHotCircleMore.setOnClickListener(null);
    viewInteractionHotCircleMore = null;
    viewInteractionMyCircleMore.setOnClickListener(null);
    viewInteractionMyCircleMore = null;
  }
}
