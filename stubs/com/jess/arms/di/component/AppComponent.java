/* Stand-in for MVPArms (com.jess.arms): the app-wide object graph. Here it is a plain interface (used as a
 * Dagger component dependency by the app's components) implemented by AppComponentImpl. */
package com.jess.arms.di.component;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.integration.cache.Cache;

import java.io.File;
import java.util.concurrent.ExecutorService;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import okhttp3.OkHttpClient;

public interface AppComponent {
    Application application();

    AppManager appManager();

    IRepositoryManager repositoryManager();

    RxErrorHandler rxErrorHandler();

    OkHttpClient okHttpClient();

    Gson gson();

    File cacheFile();

    /** A cache shared by the whole app; keys from IntelligentCache.getKeyOfKeep are never evicted. */
    Cache<String, Object> extras();

    Cache.Factory cacheFactory();

    ExecutorService executorService();
}
