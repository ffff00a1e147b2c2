/* Stand-in for MVPArms (com.jess.arms): the repository manager: Retrofit.create per service interface, cached. */
package com.jess.arms.integration;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Retrofit;

/**
 * The service cache here is an unbounded map. MVPArms builds it through its Cache.Factory, so
 * there its entries can be evicted.
 */
public class RepositoryManager implements IRepositoryManager {
    private final Retrofit mRetrofit;
    private final Context mContext;
    private final ConcurrentHashMap<Class<?>, Object> mRetrofitServiceCache = new ConcurrentHashMap<>();

    public RepositoryManager(Context context, Retrofit retrofit) {
        this.mContext = context;
        this.mRetrofit = retrofit;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T> T obtainRetrofitService(@NonNull Class<T> service) {
        Object cached = mRetrofitServiceCache.get(service);
        if (cached == null) {
            cached = mRetrofit.create(service);
            Object raced = mRetrofitServiceCache.putIfAbsent(service, cached);
            if (raced != null) cached = raced;
        }
        return (T) cached;
    }

    @Override
    public void clearAllCache() {
        mRetrofitServiceCache.clear();
    }

    @NonNull
    @Override
    public Context getContext() {
        return mContext;
    }
}
