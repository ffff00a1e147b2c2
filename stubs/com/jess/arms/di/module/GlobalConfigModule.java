/* Stand-in for MVPArms (com.jess.arms): the options a ConfigModule sets through applyOptions: base URL,
 * HTTP handler, OkHttp/Retrofit/Gson hooks, the error listener, cache directory and executor. */
package com.jess.arms.di.module;

import android.content.Context;

import androidx.annotation.Nullable;

import com.jess.arms.http.GlobalHttpHandler;
import com.jess.arms.integration.cache.Cache;
import com.jess.arms.integration.cache.IntelligentCache;
import com.jess.arms.integration.cache.LruCache;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;
import okhttp3.HttpUrl;

public class GlobalConfigModule {
    private final HttpUrl mApiUrl;
    private final GlobalHttpHandler mHandler;
    private final ResponseErrorListener mErrorListener;
    private final File mCacheFile;
    private final ClientModule.RetrofitConfiguration mRetrofitConfiguration;
    private final ClientModule.OkhttpConfiguration mOkhttpConfiguration;
    private final AppModule.GsonConfiguration mGsonConfiguration;
    private final Cache.Factory mCacheFactory;
    private final ExecutorService mExecutorService;

    private GlobalConfigModule(Builder builder) {
        this.mApiUrl = builder.apiUrl;
        this.mHandler = builder.handler;
        this.mErrorListener = builder.responseErrorListener;
        this.mCacheFile = builder.cacheFile;
        this.mRetrofitConfiguration = builder.retrofitConfiguration;
        this.mOkhttpConfiguration = builder.okhttpConfiguration;
        this.mGsonConfiguration = builder.gsonConfiguration;
        this.mCacheFactory = builder.cacheFactory;
        this.mExecutorService = builder.executorService;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The base URL; fails when no ConfigModule set one. */
    public HttpUrl provideBaseUrl() {
        // With no URL this throws; MVPArms falls back to a built-in default URL.
        if (mApiUrl == null) {
            throw new IllegalStateException("No base url: a ConfigModule must call GlobalConfigModule.Builder.baseurl(...)");
        }
        return mApiUrl;
    }

    @Nullable
    public GlobalHttpHandler provideGlobalHttpHandler() {
        return mHandler;
    }

    public ResponseErrorListener provideResponseErrorListener() {
        return mErrorListener == null ? ResponseErrorListener.EMPTY : mErrorListener;
    }

    public File provideCacheFile(Context context) {
        // Falls back to the internal cache directory; MVPArms prefers external cache storage when
        // it is mounted.
        return mCacheFile == null ? context.getCacheDir() : mCacheFile;
    }

    @Nullable
    public ClientModule.RetrofitConfiguration provideRetrofitConfiguration() {
        return mRetrofitConfiguration;
    }

    @Nullable
    public ClientModule.OkhttpConfiguration provideOkhttpConfiguration() {
        return mOkhttpConfiguration;
    }

    @Nullable
    public AppModule.GsonConfiguration provideGsonConfiguration() {
        return mGsonConfiguration;
    }

    public Cache.Factory provideCacheFactory() {
        if (mCacheFactory != null) return mCacheFactory;
        // Builds a plain LruCache of maxSize; MVPArms's default factory takes a CacheType, sizes
        // it from memory, and gives IntelligentCache for extras, activity and fragment caches.
        return new Cache.Factory() {
            @Override
            public <K, V> Cache<K, V> build(int maxSize) {
                return new LruCache<>(maxSize);
            }
        };
    }

    public ExecutorService provideExecutorService() {
        if (mExecutorService != null) return mExecutorService;
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), r -> {
                    Thread t = new Thread(r, "Arms Executor");
                    // Threads are daemon here; MVPArms's default executor makes non-daemon
                    // threads.
                    t.setDaemon(true);
                    return t;
                });
    }

    /** Size of AppComponent.extras() (the LRU part; "Keep=" entries are not counted). */
    public int provideExtrasSize() {
        return 150;
    }

    public static final class Builder {
        private HttpUrl apiUrl;
        private GlobalHttpHandler handler;
        private ResponseErrorListener responseErrorListener;
        private File cacheFile;
        private ClientModule.RetrofitConfiguration retrofitConfiguration;
        private ClientModule.OkhttpConfiguration okhttpConfiguration;
        /**
         * No Builder method sets this, so provideGsonConfiguration() always returns null;
         * MVPArms's Builder has gsonConfiguration(...).
         */
        private AppModule.GsonConfiguration gsonConfiguration;
        private Cache.Factory cacheFactory;
        private ExecutorService executorService;

        private Builder() {
        }

        public Builder baseurl(String baseUrl) {
            if (baseUrl == null || baseUrl.trim().isEmpty()) {
                throw new NullPointerException("BaseUrl can not be empty");
            }
            // HttpUrl.get throws IllegalArgumentException on a malformed URL, where MVPArms's
            // HttpUrl.parse yields null.
            this.apiUrl = HttpUrl.get(baseUrl);
            return this;
        }

        public Builder baseurl(HttpUrl baseUrl) {
            if (baseUrl == null) throw new NullPointerException("BaseUrl can not be null");
            this.apiUrl = baseUrl;
            return this;
        }

        public Builder globalHttpHandler(GlobalHttpHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder responseErrorListener(ResponseErrorListener listener) {
            this.responseErrorListener = listener;
            return this;
        }

        public Builder cacheFile(File cacheFile) {
            this.cacheFile = cacheFile;
            return this;
        }

        public Builder retrofitConfiguration(ClientModule.RetrofitConfiguration retrofitConfiguration) {
            this.retrofitConfiguration = retrofitConfiguration;
            return this;
        }

        public Builder okhttpConfiguration(ClientModule.OkhttpConfiguration okhttpConfiguration) {
            this.okhttpConfiguration = okhttpConfiguration;
            return this;
        }

        public Builder cacheFactory(Cache.Factory cacheFactory) {
            this.cacheFactory = cacheFactory;
            return this;
        }

        public Builder executorService(ExecutorService executorService) {
            this.executorService = executorService;
            return this;
        }

        public GlobalConfigModule build() {
            return new GlobalConfigModule(this);
        }
    }
}
