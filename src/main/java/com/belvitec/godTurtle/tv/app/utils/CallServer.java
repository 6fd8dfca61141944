package com.belvitec.godTurtle.tv.app.utils;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * The one NoHttp request queue of the app. HttpManager sends every request through it.
 */
public class CallServer {
    private static CallServer instance;
    private final RequestQueue requestQueue;

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    public static synchronized CallServer getInstance() {
        if (instance == null) {
            instance = new CallServer();
        }
        return instance;
    }

    /**
     * what comes back to the listener's callbacks.
     */
    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        requestQueue.add(what, request, listener);
    }

    /**
     * Cancels every queued or running request tagged with this sign.
     */
    public void cancelBySign(Object sign) {
        requestQueue.cancelBySign(sign);
    }
}
