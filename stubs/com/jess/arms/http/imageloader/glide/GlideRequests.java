/* Stand-in for MVPArms (com.jess.arms): what GlideArms.with returns: load(...) and as...() start a
 * GlideRequest on the wrapped Glide RequestManager. */
package com.jess.arms.http.imageloader.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;
import java.net.URL;

/**
 * Glide's generated GlideRequests extends RequestManager, but this stub only wraps one. So it is
 * not a RequestManager and has no asBitmap, asFile, download, pause or resume calls.
 */
public class GlideRequests {
    private final RequestManager mRequestManager;

    public GlideRequests(@NonNull RequestManager requestManager) {
        this.mRequestManager = requestManager;
    }

    @NonNull
    public GlideRequest<Drawable> asDrawable() {
        return new GlideRequest<>(Drawable.class, mRequestManager.asDrawable());
    }

    @NonNull
    public GlideRequest<GifDrawable> asGif() {
        return new GlideRequest<>(GifDrawable.class, mRequestManager.asGif());
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return asDrawable().load(bitmap);
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return asDrawable().load(drawable);
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable String string) {
        return asDrawable().load(string);
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return asDrawable().load(uri);
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable File file) {
        return asDrawable().load(file);
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable Integer resourceId) {
        return asDrawable().load(resourceId);
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return asDrawable().load(url);
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable byte[] bytes) {
        return asDrawable().load(bytes);
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable Object model) {
        return asDrawable().load(model);
    }
}
