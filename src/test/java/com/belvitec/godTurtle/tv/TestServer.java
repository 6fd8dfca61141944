package com.belvitec.godTurtle.tv;

import android.os.Looper;
import android.provider.Settings;
import org.robolectric.RuntimeEnvironment;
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

    /** Lets the replies of requests under way reach the main thread. */
    public static void idle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
