/*
 * Stand-in for com.yanzhenjie.nohttp.rest.Request of the NoHttp HTTP client library (not served by
 * Maven Central): a request to send through a RequestQueue. Its parameters go in the query of a GET
 * and as form fields in the body of a POST.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;

public abstract class Request<T> {
    private final String url;
    private final RequestMethod method;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Headers.Builder headers = new Headers.Builder();
    private int connectTimeout = 10 * 1000;
    private int readTimeout = 10 * 1000;
    private Object cancelSign;
    private boolean canceled;
    private Call call;

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void setConnectTimeout(int millis) {
        connectTimeout = millis;
    }

    public void setReadTimeout(int millis) {
        readTimeout = millis;
    }

    /** Adds each entry as a parameter (its value as text; null as empty). */
    public void add(Map<String, ?> map) {
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
        }
    }

    public void addHeader(String name, String value) {
        headers.add(name, value);
    }

    /** RequestQueue.cancelBySign(sign) cancels this request. */
    public void setCancelSign(Object sign) {
        cancelSign = sign;
    }

    /** The reply body as T. */
    protected abstract T parseResponse(String body);

    Object getCancelSign() {
        return cancelSign;
    }

    synchronized boolean isCanceled() {
        return canceled;
    }

    synchronized void cancel() {
        canceled = true;
        if (call != null) call.cancel();
    }

    /** Sends this request and waits for the reply. */
    okhttp3.Response execute(OkHttpNetworkExecutor executor) throws IOException {
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().headers(headers.build());
        if (method == RequestMethod.GET) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                httpUrl.addQueryParameter(param.getKey(), param.getValue());
            }
            builder.get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            builder.method(method.name(), form.build());
        }
        Call newCall = executor.newCall(builder.url(httpUrl.build()).build(), connectTimeout, readTimeout);
        synchronized (this) {
            if (canceled) throw new IOException("Canceled");
            call = newCall;
        }
        return newCall.execute();
    }
}
