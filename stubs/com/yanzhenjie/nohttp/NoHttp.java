/*
 * Stand-in for com.yanzhenjie.nohttp.NoHttp of the NoHttp HTTP client library (not served by Maven
 * Central): the members this app calls. Requests run over okhttp (OkHttpNetworkExecutor).
 */
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

public class NoHttp {
    private static InitializationConfig sConfig;

    private NoHttp() {
    }

    /** Called once from Application.onCreate, before any queue is made. */
    public static void initialize(InitializationConfig config) {
        sConfig = config;
    }

    /** A request whose reply body is handed over as text. */
    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method) {
            @Override
            protected String parseResponse(String body) {
                return body;
            }
        };
    }

    /** A queue that runs up to three requests at once. */
    public static RequestQueue newRequestQueue() {
        if (sConfig == null) {
            throw new IllegalStateException("Call NoHttp.initialize() in Application#onCreate() first.");
        }
        return new RequestQueue(sConfig.getNetworkExecutor());
    }
}
