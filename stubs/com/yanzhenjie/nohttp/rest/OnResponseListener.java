/*
 * Stand-in for com.yanzhenjie.nohttp.rest.OnResponseListener of the NoHttp HTTP client library (not
 * served by Maven Central). RequestQueue calls it on the main thread: onStart, then onSucceed (a
 * 2xx reply) or onFailed (any other reply, or no reply), then onFinish.
 */
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {
    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
