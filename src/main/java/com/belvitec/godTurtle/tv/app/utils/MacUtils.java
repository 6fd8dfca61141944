/*
 * Finds the Wi-Fi MAC address by walking the device's network interfaces and writes its bytes as
 * lower-case hex pairs; a missing interface, an empty address or any exception gives the fixed
 * default.
 */
package com.belvitec.godTurtle.tv.app.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * MAC 地址
 */
public class MacUtils {
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    /**
     * The wlan0 hardware address as "aa:bb:cc:dd:ee:ff", or 02:00:00:00:00:00 when there is none.
     */
    public static String getMacFromHardware(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) return DEFAULT_MAC;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // %02x keeps leading zeros and prints a negative byte as its low eight bits,
                    // so 0x0A gives 0a and -1 gives ff.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_MAC;
    }
}
