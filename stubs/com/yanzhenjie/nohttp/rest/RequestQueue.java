/*
 * Stand-in for com.yanzhenjie.nohttp.rest.RequestQueue of the NoHttp HTTP client library (not served
 * by Maven Central): runs requests on three background threads and hands the outcomes to their
 * listeners on the main thread. A cancelled request reports nothing more. inFlight() tells whether
 * any request is still on its way, for a caller that waits on the replies.
 */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {
    private static final AtomicInteger inFlight = new AtomicInteger();
    private final OkHttpNetworkExecutor executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Request<?>> requests = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final ExecutorService threads = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "NoHttp-request");
        thread.setDaemon(true);
        return thread;
    });

    public RequestQueue(OkHttpNetworkExecutor executor) {
        this.executor = executor;
    }

    /** Queues request; what comes back to each of listener's calls. */
    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        requests.add(request);
        inFlight.incrementAndGet();
        threads.execute(() -> {
            try {
                run(what, request, listener);
            } finally {
                inFlight.decrementAndGet();
            }
        });
    }

    /**
     * How many requests of every queue are queued or running: at 0, each outcome is on the main
     * thread's queue or handled.
     */
    public static int inFlight() {
        return inFlight.get();
    }

    /** Cancels the queued and running requests whose cancel sign is sign. */
    public void cancelBySign(Object sign) {
        for (Request<?> request : requests) {
            if (sign != null && request.getCancelSign() == sign) {
                request.cancel();
                requests.remove(request);
            }
        }
    }

    private <T> void run(int what, Request<T> request, OnResponseListener<T> listener) {
        if (request.isCanceled()) return;
        deliver(request, () -> listener.onStart(what));
        Response<T> response;
        boolean succeeded;
        try (okhttp3.Response reply = request.execute(executor)) {
            succeeded = reply.isSuccessful();
            response = new Response<>(reply.code(), request.parseResponse(reply.body().string()), null);
        } catch (Exception e) {
            succeeded = false;
            response = new Response<>(0, null, e);
        }
        requests.remove(request);
        Response<T> outcome = response;
        boolean ok = succeeded;
        deliver(request, () -> {
            if (ok) {
                listener.onSucceed(what, outcome);
            } else {
                listener.onFailed(what, outcome);
            }
            listener.onFinish(what);
        });
    }

    private void deliver(Request<?> request, Runnable call) {
        mainHandler.post(() -> {
            if (!request.isCanceled()) call.run();
        });
    }
}
