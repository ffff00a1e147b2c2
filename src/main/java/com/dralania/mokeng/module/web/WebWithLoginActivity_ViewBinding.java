/*
 * Binds a WebWithLoginActivity the same way: the header title and commonWebview are cast into its
 * fields, and a debouncing listener on header_left calls back(). unbind must follow a successful
 * construction and may run only once. It clears the fields and detaches the listener, so the
 * header view no longer references the activity.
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

public class WebWithLoginActivity_ViewBinding implements Unbinder {
    private WebWithLoginActivity target;

    private View view2131296518;

    @UiThread
    public WebWithLoginActivity_ViewBinding(WebWithLoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WebWithLoginActivity_ViewBinding(final WebWithLoginActivity target, View source) {
        this.target = target;

        View view;
        target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.commonWebview, "field 'webView'", BridgeWebView.class);
        view = Utils.findRequiredView(source, R.id.header_left, "method 'back'");
        view2131296518 = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a fast double
        // tap calls back() only once.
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
        WebWithLoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields means the activity object no longer holds the title and web view
        // after unbinding.
        target.headerTitle = null;
        target.webView = null;

        view2131296518.setOnClickListener(null);
        view2131296518 = null;
    }
}
