package com.belvitec.godTurtle.tv.app.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the system ping. Blocks for up to a few seconds, so call it off the main thread.
 */
public class PingUtil {
    private static final int COUNT = 3;
    private static final Pattern TIME = Pattern.compile("time[=<]([0-9.]+)");

    /**
     * The smallest round-trip time of a few pings in milliseconds, e.g. 23.4. Returns 0 when the
     * host gives no answer or ping cannot run; ProxyAdapter leaves the signal icon as it is for a
     * one-digit value.
     */
    public static float getMinRTT(String host) {
        if (host == null || host.isEmpty()) return 0f;
        float min = 0f;
        Process process = null;
        try {
            process = new ProcessBuilder("ping", "-c", String.valueOf(COUNT), "-W", "1", host)
                    .redirectErrorStream(true)
                    .start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = TIME.matcher(line);
                if (m.find()) {
                    float t = Float.parseFloat(m.group(1));
                    if (min == 0f || t < min) min = t;
                }
            }
            reader.close();
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) process.destroy();
        }
        return min;
    }
}
