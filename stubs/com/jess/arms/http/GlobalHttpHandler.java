/* Stand-in for MVPArms (com.jess.arms): a hook around every HTTP call made through the app's OkHttpClient:
 * onHttpRequestBefore may replace the request; onHttpResultResponse sees the response (and its
 * body as text when the body is textual, else null) and may replace it. */
package com.jess.arms.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public interface GlobalHttpHandler {
    @NonNull
    Response onHttpResultResponse(@Nullable String httpResult, @NonNull Interceptor.Chain chain, @NonNull Response response);

    @NonNull
    Request onHttpRequestBefore(@NonNull Interceptor.Chain chain, @NonNull Request request);
}
