/*
 * Connects the tangram_more view's clicks to the fragment's onClick, and unbind later detaches
 * that listener and clears both references.
 */
package com.dralania.mokeng.module.main.part;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class HorizontalRectangleBannerFragment_ViewBinding implements Unbinder {
  private HorizontalRectangleBannerFragment target;

  private View clickView;

  public HorizontalRectangleBannerFragment_ViewBinding(HorizontalRectangleBannerFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if source lacks this view, so binding fails early rather than later.
    view = Utils.findRequiredView(source, R.id.tangram_more, "method 'onClick'");
    clickView = view;
    // The ButterKnife debouncing listener ignores rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
