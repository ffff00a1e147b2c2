/* Stand-in for ProgressManager (me.jessyan.progressmanager): reports the download progress of responses. Listeners are added
 * per URL; with(builder) adds a network interceptor that wraps the body of every response to a
 * URL that has listeners (a redirect passes the listeners on to its target) in a body that counts
 * the bytes read and reports them on the main thread. Listeners are kept while the URL string they were
 * added with is reachable (weak keys, as the caller keeps the URL). */
package me.jessyan.progressmanager;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.jessyan.progressmanager.body.ProgressResponseBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ProgressManager {
    public static final int DEFAULT_REFRESH_TIME = 150;

    private static volatile ProgressManager sInstance;

    private final Map<String, List<ProgressListener>> mResponseListeners = Collections.synchronizedMap(new WeakHashMap<>());
    /** Listeners passed on by a redirect, until the redirect's target answers. */
    private final Map<String, List<ProgressListener>> mRedirectListeners = new HashMap<>();
    private final Interceptor mInterceptor = this::intercept;
    private volatile int mRefreshTime = DEFAULT_REFRESH_TIME;

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        if (sInstance == null) {
            synchronized (ProgressManager.class) {
                if (sInstance == null) sInstance = new ProgressManager();
            }
        }
        return sInstance;
    }

    /** Adds the progress interceptor to the builder and returns the builder. */
    public OkHttpClient.Builder with(@NonNull OkHttpClient.Builder builder) {
        return builder.addNetworkInterceptor(mInterceptor);
    }

    public void addResponseListener(@NonNull String url, @NonNull ProgressListener listener) {
        if (url == null) throw new NullPointerException("url cannot be null");
        if (listener == null) throw new NullPointerException("listener cannot be null");
        synchronized (mResponseListeners) {
            List<ProgressListener> listeners = mResponseListeners.get(url);
            if (listeners == null) {
                listeners = new ArrayList<>();
                mResponseListeners.put(url, listeners);
            }
            listeners.add(listener);
        }
    }

    private static String normalize(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? url : parsed.toString();
    }

    /** Listeners registered for this URL (compared after normalising), plus redirect targets'. */
    private List<ProgressListener> listenersFor(HttpUrl url, boolean consumeRedirect) {
        String key = url.toString();
        List<ProgressListener> result = new ArrayList<>();
        synchronized (mResponseListeners) {
            for (Map.Entry<String, List<ProgressListener>> entry : mResponseListeners.entrySet()) {
                if (key.equals(normalize(entry.getKey()))) result.addAll(entry.getValue());
            }
            List<ProgressListener> redirected = consumeRedirect ? mRedirectListeners.remove(key) : mRedirectListeners.get(key);
            if (redirected != null) {
                for (ProgressListener l : redirected) if (!result.contains(l)) result.add(l);
            }
        }
        return result;
    }

    private Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        boolean redirect = response.isRedirect();
        List<ProgressListener> listeners = listenersFor(request.url(), !redirect);
        if (listeners.isEmpty()) return response;
        if (redirect) {
            String location = response.header("Location");
            HttpUrl target = location == null ? null : request.url().resolve(location);
            if (target != null) {
                synchronized (mResponseListeners) {
                    mRedirectListeners.put(target.toString(), listeners);
                }
            }
            return response;
        }
        ResponseBody body = response.body();
        if (body == null) return response;
        return response.newBuilder()
                .body(new ProgressResponseBody(new Handler(Looper.getMainLooper()), body, listeners, mRefreshTime))
                .build();
    }
}
