/*
 * Stand-in for com.yanzhenjie.nohttp.RequestMethod of the NoHttp HTTP client library (not served by
 * Maven Central): the HTTP methods this app uses.
 */
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST
}
