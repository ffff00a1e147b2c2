/*
 * Wires five views of the activity's layout (header left and right, edit, fans and focus) so that
 * a tap on any of them calls the activity's onClick with the tapped view. Each lookup stores the
 * view in its own field, because unbind later needs those exact views to remove the listeners. The
 * binding must be created after the layout exists and unbound once, and only once, when the
 * activity is torn down.
 */
package com.dralania.mokeng.module.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class MineInfoActivity_ViewBinding implements Unbinder {
  private MineInfoActivity target;

  private View clickView1;

  private View clickView2;

  private View clickView3;

  private View clickView4;

  private View clickView5;

  public MineInfoActivity_ViewBinding(MineInfoActivity target) {
    // Passing the decor view makes every view in the window reachable, not only the content area.
    this(target, target.getWindow().getDecorView());
  }

  public MineInfoActivity_ViewBinding(final MineInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming the id when the view is absent, so a
    // layout that lacks any of these five ids fails when the binding is built, not at tap time.
    view = Utils.findRequiredView(source, R.id.header_left, "method 'onClick'");
    clickView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_right, "method 'onClick'");
    clickView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_info_edit, "method 'onClick'");
    clickView3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_info_fans, "method 'onClick'");
    clickView4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Every listener captures the same final target, so while the listeners stay attached the
    // views keep the activity reachable; unbind breaks that link.
    view = Utils.findRequiredView(source, R.id.user_info_focus, "method 'onClick'");
    clickView5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MineInfoActivity target = this.target;
    // target doubles as the bound flag: non-null means the listeners are still attached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Views are cleared in the order they were bound; each one becomes null afterwards, so the
    // bound views cannot be touched again after unbind.
    clickView1.setOnClickListener(null);
    clickView1 = null;
    clickView2.setOnClickListener(null);
    clickView2 = null;
    clickView3.setOnClickListener(null);
    clickView3 = null;
    clickView4.setOnClickListener(null);
    clickView4 = null;
    clickView5.setOnClickListener(null);
    clickView5 = null;
  }
}
