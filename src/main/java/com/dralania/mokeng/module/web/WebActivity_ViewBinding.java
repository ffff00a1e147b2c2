/*
 * Binds a WebActivity's header title and bridge web view into its fields, routes header_left
 * clicks to back(), and reverses all of it in unbind. Each lookup throws if no view with that id
 * exists or if the view has the wrong type. view2131296518 is kept only so that unbind can remove
 * its listener.
 */
package com.dralania.mokeng.module.web;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.dralania.mokeng.R;

public class WebActivity_ViewBinding implements Unbinder {
    private WebActivity target;

    private View view2131296518;

    @UiThread
    public WebActivity_ViewBinding(WebActivity target) {
        // The decor view is the lookup root, so the activity's content view must be set before
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WebActivity_ViewBinding(final WebActivity target, View source) {
        this.target = target;

        View view;
        target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.commonWebview, "field 'webView'", BridgeWebView.class);
        view = Utils.findRequiredView(source, R.id.header_left, "method 'back'");
        view2131296518 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WebActivity target = this.target;
        // Because target is cleared first, a second unbind throws here rather than reaching the
        // already-nulled view2131296518.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerTitle = null;
        target.webView = null;

        view2131296518.setOnClickListener(null);
        view2131296518 = null;
    }
}
