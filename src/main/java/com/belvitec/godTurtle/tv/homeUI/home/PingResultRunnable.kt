/*
 * Records one ping outcome into HomeFragment's running fields on the handler's thread. A success
 * result is a millisecond count, which is divided by ten and then appended to pingString with a
 * "|" and folded into the max, min and sum. Every run appends 0 (success) or 1 (failure) to
 * loseString.
 */
package com.belvitec.godTurtle.tv.homeUI.home

import android.annotation.SuppressLint

@SuppressLint("SetTextI18n")
internal class PingResultRunnable(private var pingLog: PingLogTask, var success:Boolean,var result:String):Runnable {

    override fun run() {

        // result is only parsed as a number on success, because a failure carries an error message
        // instead; for example, "153" becomes 15, and "15|" is appended.
        if (success) {
            pingLog.homeFragment.pingString = pingLog.homeFragment.pingString + result.toLong() / 10 + "|"
            if (pingLog.homeFragment.pingMaxTemp < result.toLong() / 10) {
                pingLog.homeFragment.pingMaxTemp = result.toLong() / 10
            }
            // Scaled values of 10 or less never lower the minimum; for example, 85 ms gives 8,
            // which is skipped.
            if (pingLog.homeFragment.pingMinTemp > result.toLong() / 10 && result.toLong() / 10 > 10) {
                pingLog.homeFragment.pingMinTemp = result.toLong() / 10
            }
            pingLog.homeFragment.pingSumTemp = pingLog.homeFragment.pingSumTemp + result.toLong() / 10
        }
        val loseNum = if (success) 0L else 1L

        pingLog.homeFragment.loseString = pingLog.homeFragment.loseString + loseNum + "|"
    }
}
