/* Stand-in for RetrofitUrlManager (me.jessyan.retrofiturlmanager): switches the host of single
 * requests at run time. putDomain(name, url) registers a host; with(builder) adds an interceptor
 * that, for a request carrying the header "Domain-Name: <name>", removes the header and sends the
 * request to the registered URL's scheme, host and port (the registered URL's path, when it has
 * one, is put in front of the request's path). */
package me.jessyan.retrofiturlmanager;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RetrofitUrlManager {
    public static final String DOMAIN_NAME = "Domain-Name";
    public static final String DOMAIN_NAME_HEADER = DOMAIN_NAME + ": ";
    private static final String TAG = "RetrofitUrlManager";

    private static volatile RetrofitUrlManager sInstance;

    private final Map<String, HttpUrl> mDomainNameHub = new ConcurrentHashMap<>();
    private final Interceptor mInterceptor = this::intercept;
    private volatile boolean isRun = true;
    private volatile boolean debug;

    private RetrofitUrlManager() {
    }

    public static RetrofitUrlManager getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitUrlManager.class) {
                if (sInstance == null) sInstance = new RetrofitUrlManager();
            }
        }
        return sInstance;
    }

    /** Adds the URL-switching interceptor to the builder and returns the builder. */
    public OkHttpClient.Builder with(@NonNull OkHttpClient.Builder builder) {
        return builder.addInterceptor(mInterceptor);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void putDomain(@NonNull String domainName, @NonNull String domainUrl) {
        if (domainName == null) throw new NullPointerException("domainName cannot be null");
        if (domainUrl == null) throw new NullPointerException("domainUrl cannot be null");
        mDomainNameHub.put(domainName, HttpUrl.get(domainUrl));
    }

    private Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(processRequest(chain.request()));
    }

    /** Returns the request with its Domain-Name header removed and its URL switched. */
    public Request processRequest(@NonNull Request request) {
        String domainName = request.header(DOMAIN_NAME);
        if (domainName == null) return request;
        Request.Builder newBuilder = request.newBuilder().removeHeader(DOMAIN_NAME);
        if (!isRun) return newBuilder.build();
        HttpUrl domain = mDomainNameHub.get(domainName);
        if (domain == null) {
            if (debug) Log.w(TAG, "No domain registered for Domain-Name " + domainName);
            return newBuilder.build();
        }
        HttpUrl newUrl = switchUrl(domain, request.url());
        if (debug) Log.d(TAG, "Domain-Name " + domainName + ": " + request.url() + " -> " + newUrl);
        return newBuilder.url(newUrl).build();
    }

    private static HttpUrl switchUrl(HttpUrl domain, HttpUrl url) {
        HttpUrl.Builder builder = url.newBuilder()
                .scheme(domain.scheme())
                .host(domain.host())
                .port(domain.port());
        List<String> prefix = new ArrayList<>();
        for (String segment : domain.encodedPathSegments()) {
            if (!segment.isEmpty()) prefix.add(segment);
        }
        if (!prefix.isEmpty()) {
            List<String> path = new ArrayList<>(prefix);
            path.addAll(url.encodedPathSegments());
            builder.encodedPath("/" + String.join("/", path));
        }
        return builder.build();
    }
}
