package com.belvitec.godTurtle.tv;

import android.os.Looper;
import android.provider.Settings;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The server stand-in on 127.0.0.1 for runs and tests: started once, with the settings that point
 * Urls at it, and the device id that a real device would report.
 */
public final class TestServer {
    private static ApiServer server;

    private TestServer() {
    }

    public static synchronized ApiServer start() throws java.io.IOException {
        if (server == null) {
            server = ApiServer.start(0, null);
            System.setProperty("urls.api", server.baseUrl());
            System.setProperty("urls.pay", server.baseUrl());
            System.setProperty("urls.wx", server.baseUrl());
            System.setProperty("urls.probe", server.baseUrl());
            System.setProperty("urls.upload", server.cloud.baseUrl());
            System.setProperty("urls.download", server.cloud.baseUrl());
        }
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "tv-device-1");
        return server;
    }

    /** Lets the replies of requests under way, and the work of the app's own threads, reach the main thread. */
    public static void idle() {
        await(() -> true);
    }

    /**
     * Runs the main looper until no thread that the app started itself (a plain Thread, named
     * Thread-N) runs, no request of the app is in flight, done holds and nothing is due on the main
     * thread; for 20 s at most: past that, the test goes on and fails on its own assertion. Tells
     * whether all that held. done is asked after each run of the main looper; the threads are
     * asked first, as they may queue a request or call that done looks for.
     */
    public static boolean await(BooleanSupplier done) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (true) {
            main.idle();
            boolean idle = Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Thread-"))
                    && RequestQueue.inFlight() == 0;
            if (done.getAsBoolean() && idle && main.isIdle()) return true;
            if (System.nanoTime() > end) return false;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
