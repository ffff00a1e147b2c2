/* Stand-in for MVPArms (com.jess.arms): gives out the app's Retrofit service implementations. */
package com.jess.arms.integration;

import android.content.Context;

import androidx.annotation.NonNull;

public interface IRepositoryManager {
    /** Returns the Retrofit implementation of the service interface (made once, then cached). */
    @NonNull
    <T> T obtainRetrofitService(@NonNull Class<T> service);

    /** Removes every cached service instance. */
    void clearAllCache();

    @NonNull
    Context getContext();
}
