/*
 * Stand-in for com.yanzhenjie.nohttp.OkHttpNetworkExecutor of the NoHttp HTTP client library (not
 * served by Maven Central): sends NoHttp's requests with okhttp.
 */
package com.yanzhenjie.nohttp;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpNetworkExecutor {
    private final OkHttpClient client = new OkHttpClient();

    /** A call of request with its own timeouts (ms); all calls share one connection pool. */
    public Call newCall(Request request, int connectTimeout, int readTimeout) {
        return client.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build()
                .newCall(request);
    }
}
