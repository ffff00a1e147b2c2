/*
 * Wires the search_cancel and search_clear views to SearchGlobalActivity.onClick when constructed,
 * and unbind detaches both listeners. The view fields exist so that unbind can reach those views.
 */
package com.dralania.mokeng.module.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for SearchGlobalActivity's @OnClick methods.
 */
public final class SearchGlobalActivity_ViewBinding implements Unbinder {
  private SearchGlobalActivity target;

  private View viewSearchCancel;
  private View viewSearchClear;

  public SearchGlobalActivity_ViewBinding(SearchGlobalActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and names onClick in the message.
    view = Utils.findRequiredView(source, R.id.search_cancel, "method 'onClick'");
    viewSearchCancel = view;
    // ButterKnife's debouncing listener keeps a fast double tap from calling onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_clear, "method 'onClick'");
    viewSearchClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners drops their references to the activity.
    viewSearchCancel.setOnClickListener(null);
    viewSearchCancel = null;
    viewSearchClear.setOnClickListener(null);
    viewSearchClear = null;
  }
}
