/*
 * Connects five clickable views in a StudioProtoTypeDetailActivity layout to the activity's single
 * onClick method, and can undo that wiring. The constructor finds each view by id under a root
 * view, attaches a debouncing listener and keeps the view in a field. Unbind clears those
 * listeners and fields. Binding must happen after the layout is inflated, and unbind may run only
 * once.
 */
package com.dralania.mokeng.module.studio;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class StudioProtoTypeDetailActivity_ViewBinding implements Unbinder {
    private StudioProtoTypeDetailActivity target;

    private View clickView1;
    private View clickView2;
    private View clickView3;
    private View clickView4;
    private View clickView5;

    /**
     * Searches from the window's decor view, so the activity's content view must already be set
     * when this runs.
     */
    public StudioProtoTypeDetailActivity_ViewBinding(StudioProtoTypeDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public StudioProtoTypeDetailActivity_ViewBinding(final StudioProtoTypeDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout; the description string only
        // labels the bound method in that error.
        view = Utils.findRequiredView(source, R.id.order_return_refund, "method 'onClick'");
        clickView1 =  view;
        // The debouncing listener filters out rapid repeat clicks, so a quick double tap should
        // reach onClick once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All five views share this one handler, so onClick must tell them apart by the
                // view it receives, for example by its id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.product_detail_report, "method 'onClick'");
        clickView2 =  view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.order_recharge, "method 'onClick'");
        clickView3 =  view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.product_detail_studio, "method 'onClick'");
        clickView4 =  view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.order_goComment, "method 'onClick'");
        clickView5 =  view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind fails here because target was already set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing each listener drops the anonymous listener's captured reference to the activity
        // along with the view reference.
        clickView1.setOnClickListener(null);
        clickView1 =  null;
        clickView2.setOnClickListener(null);
        clickView2 =  null;
        clickView3.setOnClickListener(null);
        clickView3 =  null;
        clickView4.setOnClickListener(null);
        clickView4 =  null;
        clickView5.setOnClickListener(null);
        clickView5 =  null;

    }
}
