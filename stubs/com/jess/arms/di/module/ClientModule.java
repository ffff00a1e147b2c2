/* Stand-in for MVPArms (com.jess.arms): builds the network stack. The OkHttpClient gets the
 * GlobalHttpHandler interceptor first, then the app's OkhttpConfiguration; Retrofit gets the base
 * URL and client, then the app's RetrofitConfiguration, then the RxJava2 call adapter and the Gson
 * converter (so converters the configuration adds come before Gson). */
package com.jess.arms.di.module;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jess.arms.http.GlobalHttpHandler;
import com.jess.arms.http.RequestInterceptor;

import java.util.concurrent.TimeUnit;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ClientModule {
    private static final int TIME_OUT = 10;

    private ClientModule() {
    }

    public interface RetrofitConfiguration {
        void configRetrofit(@NonNull Context context, @NonNull Retrofit.Builder builder);
    }

    public interface OkhttpConfiguration {
        void configOkhttp(@NonNull Context context, @NonNull OkHttpClient.Builder builder);
    }

    public static OkHttpClient provideClient(Application application, OkhttpConfiguration configuration,
                                             GlobalHttpHandler handler) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS);
        if (handler != null) {
            builder.addInterceptor(new RequestInterceptor(handler));
        }
        if (configuration != null) {
            configuration.configOkhttp(application, builder);
        }
        // No dispatcher is set, so OkHttp uses its own executor; MVPArms's ClientModule sets a
        // Dispatcher on the shared ExecutorService.
        return builder.build();
    }

    public static Retrofit provideRetrofit(Application application, RetrofitConfiguration configuration,
                                           OkHttpClient client, HttpUrl httpUrl, Gson gson) {
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(httpUrl).client(client);
        if (configuration != null) {
            configuration.configRetrofit(application, builder);
        }
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson));
        return builder.build();
    }

    public static Gson provideGson(Application application, AppModule.GsonConfiguration configuration) {
        GsonBuilder builder = new GsonBuilder();
        if (configuration != null) {
            configuration.configGson(application, builder);
        }
        return builder.create();
    }

    public static RxErrorHandler provideRxErrorHandler(Application application, ResponseErrorListener listener) {
        return RxErrorHandler.builder().with(application).responseErrorListener(listener).build();
    }
}
