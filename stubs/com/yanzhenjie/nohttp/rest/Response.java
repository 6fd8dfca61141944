/*
 * Stand-in for com.yanzhenjie.nohttp.rest.Response of the NoHttp HTTP client library (not served by
 * Maven Central): a request's outcome.
 */
package com.yanzhenjie.nohttp.rest;

public class Response<T> {
    private final int code;
    private final T result;
    private final Exception exception;

    Response(int code, T result, Exception exception) {
        this.code = code;
        this.result = result;
        this.exception = exception;
    }

    /** The parsed reply body; null when no reply came. */
    public T get() {
        return result;
    }

    /** The HTTP status code; 0 when no reply came. */
    public int responseCode() {
        return code;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", result=" + result + ", exception=" + exception + "}";
    }
}
