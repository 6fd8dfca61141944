/*
 * Writes an error-level log message, splitting long text into pieces of at most 3072 characters; a
 * null or empty tag or message logs nothing.
 */
package com.belvitec.godTurtle.tv.app.utils;

import android.util.Log;

public class LogUtil {
    /**
     *  Log.xxx 可以输出的字符串是有限制的，超长时按 3 * 1024 个字符分段输出
     */
    public void loge(String tag, String msg) {
        if(tag == null || tag.length() == 0
                || msg == null || msg.length() == 0)
            return;
        if(msg.length() <= 3072) {
            Log.e(tag,msg);
        } else {
            String cutMsg = "";
            // Example: a 7000-character message logs 3072 and 3072 inside the loop, then the last
            // 856 after it, each with the dash prefix.
            while(msg.length() > 3072) {
                cutMsg = msg.substring(0, 3072);
                msg = msg.substring(3072);
                Log.e(tag, "-------------------" + cutMsg);
            }
            Log.e(tag, "-------------------" + msg);
        }
    }
}
