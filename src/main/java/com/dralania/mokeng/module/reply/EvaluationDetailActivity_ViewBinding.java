/*
 * Connects four views of the evaluation detail screen to the activity's onClick: the toolbar's
 * right action, two reply-head views and the product layout. Each view keeps its own field so that
 * unbind can strip its debouncing listener. Creating the binding requires all four ids to be
 * present, and unbind may run only once.
 */
package com.dralania.mokeng.module.reply;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class EvaluationDetailActivity_ViewBinding implements Unbinder {
  private EvaluationDetailActivity target;

  private View clickView1;

  private View clickView2;

  private View clickView3;

  private View clickView4;

  public EvaluationDetailActivity_ViewBinding(EvaluationDetailActivity target) {
    // Relies on the window's decor view, so it has to run after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  public EvaluationDetailActivity_ViewBinding(final EvaluationDetailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toolbarRight, "method 'onClick'");
    clickView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // agent_reply_head and agent_reply_head_other are distinct bindings; onClick gets the tapped
    // view itself and has to tell them apart by its id.
    view = Utils.findRequiredView(source, R.id.agent_reply_head, "method 'onClick'");
    clickView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.agent_reply_head_other, "method 'onClick'");
    clickView3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.agent_reply_product_layout, "method 'onClick'");
    clickView4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    EvaluationDetailActivity target = this.target;
    // This check makes unbind non-repeatable, so callers should guard it or call it once from
    // teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners releases the captured activity reference held by each view.
    clickView1.setOnClickListener(null);
    clickView1 = null;
    clickView2.setOnClickListener(null);
    clickView2 = null;
    clickView3.setOnClickListener(null);
    clickView3 = null;
    clickView4.setOnClickListener(null);
    clickView4 = null;
  }
}
