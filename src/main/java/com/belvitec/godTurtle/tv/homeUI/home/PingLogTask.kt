/*
 * Times one HTTP request to the probe URL's /generate_204 path and posts the outcome to
 * HomeFragment's handler as a PingResultRunnable. Nothing happens unless a current profile exists.
 * Outside vpn mode, the request goes through the SOCKS proxy at DataStore.proxyAddress; in vpn
 * mode, it connects directly. Reading responseCode blocks on the network, so invoke must run off
 * the main thread.
 */
package com.belvitec.godTurtle.tv.homeUI.home

import android.os.SystemClock
import com.github.shadowsocks.Core
import com.github.shadowsocks.preference.DataStore
import com.belvitec.godTurtle.tv.R
import java.io.IOException
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL

internal class PingLogTask(val homeFragment: HomeFragment) : (() -> Unit) {

    override fun invoke() {

        val profile = Core.currentProfile
        if (profile != null) {
            when (profile.first.route) {
                "china-list" -> { }
                else -> { }
            }

            val url: URL
            val conn: HttpURLConnection

            if (DataStore.serviceMode != "vpn") {
                // The base URL comes from the urls.probe system property, falling back to the
                // given host when the property is unset.
                url = URL(System.getProperty("urls.probe", "https://www.qualcomm.cn") + "/generate_204")
                conn = url.openConnection(Proxy(Proxy.Type.SOCKS, DataStore.proxyAddress)) as HttpURLConnection
            } else {
                url = URL(System.getProperty("urls.probe", "https://www.qualcomm.cn") + "/generate_204")
                conn = url.openConnection() as HttpURLConnection
            }
            conn.setRequestProperty("Connection", "close")
            // With redirects off, a redirect status ends up in the error branch instead of being
            // followed.
            conn.instanceFollowRedirects = false
            conn.useCaches = false
            val value = try {
                val start = SystemClock.elapsedRealtime()
                val code = conn.responseCode
                // Reading responseCode sends the request and waits for the status line, so the
                // elapsed time covers the connect and the response, in milliseconds.
                val elapsed = SystemClock.elapsedRealtime() - start
                when {
                    // && binds tighter than ||, so this succeeds on 204, or on 200 with a zero
                    // response length.
                    code == 204 || code == 200 && homeFragment.run { conn.responseLength } == 0L -> Pair(true,elapsed.toString())
                    else -> throw IOException(homeFragment.getString(R.string.connection_test_error_status_code, code))
                }
            } catch (e: IOException) {
                Pair(false, homeFragment.getString(R.string.connection_test_error, e.message))
            } finally {
                // The connection is closed on success and on failure alike.
                conn.disconnect()
            }
            homeFragment.handler.post(PingResultRunnable(this, value.first, value.second))
        }
    }
}
