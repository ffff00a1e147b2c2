/*
 * Binds a single view, the expert tab, to the fragment's no-argument onClick, so the handler
 * neither receives nor needs the tapped view. The view is required when binding and clicks are
 * debounced. unbind, which may be called once, detaches the listener and nulls the field.
 */
package com.dralania.mokeng.module.interaction;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for InteractionExpertFragment's @OnClick methods.
 */
public final class InteractionExpertFragment_ViewBinding implements Unbinder {
  private InteractionExpertFragment target;

  private View viewInteractionExpertTab;

  public InteractionExpertFragment_ViewBinding(InteractionExpertFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.interaction_expert_tab, "method 'onClick'");
    viewInteractionExpertTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewInteractionExpertTab.setOnClickListener(null);
    viewInteractionExpertTab = null;
  }
}
