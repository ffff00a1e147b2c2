/* Stand-in for MVPArms (com.jess.arms): the Glide entry point GlideArms.with(...). It returns GlideRequests
 * over Glide's own RequestManager for that context, fragment or view, so loads are bound to the
 * same lifecycle as Glide.with(...). */
package com.jess.arms.http.imageloader.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideArms {
    private GlideArms() {
    }

    @NonNull
    public static Glide get(Context context) {
        return Glide.get(context);
    }

    @NonNull
    public static GlideRequests with(Context context) {
        return new GlideRequests(Glide.with(context));
    }

    @NonNull
    public static GlideRequests with(Activity activity) {
        return new GlideRequests(Glide.with(activity));
    }

    @NonNull
    public static GlideRequests with(FragmentActivity activity) {
        return new GlideRequests(Glide.with(activity));
    }

    @NonNull
    public static GlideRequests with(Fragment fragment) {
        return new GlideRequests(Glide.with(fragment));
    }

    @NonNull
    public static GlideRequests with(View view) {
        return new GlideRequests(Glide.with(view));
    }
}
