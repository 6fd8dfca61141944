/*
 * Stand-in for Tencent Bugly's crash-report client, a service this app cannot reach: it keeps the
 * app id it was started with and sends nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    static String appId;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
    }
}
