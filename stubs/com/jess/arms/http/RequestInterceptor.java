/* Stand-in for MVPArms (com.jess.arms): the OkHttp interceptor that runs the GlobalHttpHandler around each call. */
package com.jess.arms.http;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Unlike the interceptor in MVPArms, this stub prints no request or response log and does no gzip
 * or zlib decoding of the body text. It also reads at most MAX_PEEK bytes, whereas MVPArms reads
 * the whole body.
 */
public class RequestInterceptor implements Interceptor {
    /** Longest body that is read ahead for onHttpResultResponse. */
    private static final long MAX_PEEK = 4L * 1024 * 1024;

    private final GlobalHttpHandler mHandler;

    public RequestInterceptor(GlobalHttpHandler handler) {
        this.mHandler = handler;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        if (mHandler != null) {
            request = mHandler.onHttpRequestBefore(chain, request);
        }
        Response response = chain.proceed(request);
        if (mHandler == null) return response;
        String text = null;
        ResponseBody body = response.body();
        if (body != null && isText(body.contentType())) {
            MediaType type = body.contentType();
            Charset charset = type == null ? StandardCharsets.UTF_8 : type.charset(StandardCharsets.UTF_8);
            text = new String(response.peekBody(MAX_PEEK).bytes(), charset == null ? StandardCharsets.UTF_8 : charset);
        }
        return mHandler.onHttpResultResponse(text, chain, response);
    }

    static boolean isText(MediaType type) {
        if (type == null) return false;
        String t = type.type().toLowerCase();
        String s = type.subtype().toLowerCase();
        return t.equals("text") || s.contains("json") || s.contains("xml") || s.contains("html")
                || s.contains("plain") || s.contains("x-www-form-urlencoded");
    }
}
