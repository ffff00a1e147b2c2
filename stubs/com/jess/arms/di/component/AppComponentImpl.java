/* Stand-in for MVPArms (com.jess.arms): the hand-written AppComponent, built from a GlobalConfigModule. */
package com.jess.arms.di.component;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.module.ClientModule;
import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.integration.RepositoryManager;
import com.jess.arms.integration.cache.Cache;
import com.jess.arms.integration.cache.IntelligentCache;

import java.io.File;
import java.util.concurrent.ExecutorService;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class AppComponentImpl implements AppComponent {
    private final Application application;
    private final AppManager appManager;
    private final OkHttpClient okHttpClient;
    private final Gson gson;
    private final Retrofit retrofit;
    private final IRepositoryManager repositoryManager;
    private final RxErrorHandler rxErrorHandler;
    private final File cacheFile;
    private final Cache<String, Object> extras;
    private final Cache.Factory cacheFactory;
    private final ExecutorService executorService;

    public AppComponentImpl(Application application, GlobalConfigModule config) {
        this.application = application;
        this.appManager = AppManager.getAppManager();
        this.cacheFactory = config.provideCacheFactory();
        this.executorService = config.provideExecutorService();
        this.cacheFile = config.provideCacheFile(application);
        // Extras are always an IntelligentCache of provideExtrasSize(), bypassing cacheFactory; in
        // MVPArms the Cache.Factory builds them, so a custom factory decides them.
        this.extras = new IntelligentCache<>(config.provideExtrasSize());
        this.gson = ClientModule.provideGson(application, config.provideGsonConfiguration());
        this.okHttpClient = ClientModule.provideClient(application, config.provideOkhttpConfiguration(),
                config.provideGlobalHttpHandler());
        this.retrofit = ClientModule.provideRetrofit(application, config.provideRetrofitConfiguration(),
                okHttpClient, config.provideBaseUrl(), gson);
        this.repositoryManager = new RepositoryManager(application, retrofit);
        this.rxErrorHandler = ClientModule.provideRxErrorHandler(application, config.provideResponseErrorListener());
    }

    @Override
    public Application application() {
        return application;
    }

    @Override
    public AppManager appManager() {
        return appManager;
    }

    @Override
    public IRepositoryManager repositoryManager() {
        return repositoryManager;
    }

    @Override
    public RxErrorHandler rxErrorHandler() {
        return rxErrorHandler;
    }

    @Override
    public OkHttpClient okHttpClient() {
        return okHttpClient;
    }

    @Override
    public Gson gson() {
        return gson;
    }

    @Override
    public File cacheFile() {
        return cacheFile;
    }

    @Override
    public Cache<String, Object> extras() {
        return extras;
    }

    @Override
    public Cache.Factory cacheFactory() {
        return cacheFactory;
    }

    @Override
    public ExecutorService executorService() {
        return executorService;
    }
}
