/*
 * Attaches the pager and indicator views of a PhotoBrowserActivity layout to its fields and
 * detaches them on unbind. Both lookups are optional, so a layout missing either id leaves that
 * field null instead of throwing. Code using viewPager or viewIndicator must allow for null.
 */
package com.dralania.mokeng.widget.photobrowser;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

public final class PhotoBrowserActivity_ViewBinding implements Unbinder {
    private PhotoBrowserActivity target;

    public PhotoBrowserActivity_ViewBinding(PhotoBrowserActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PhotoBrowserActivity_ViewBinding(PhotoBrowserActivity target, View source) {
        this.target = target;

        target.viewPager = Utils.findOptionalViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.viewIndicator = Utils.findOptionalViewAsType(source, R.id.view_indicator, "field 'viewIndicator'", IndicatorContainer.class);
    }

    @Override
    public void unbind() {
        // The local copy keeps the activity reachable after this.target is cleared, so its view
        // fields can still be nulled below.
        PhotoBrowserActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.viewIndicator = null;

    }
}
