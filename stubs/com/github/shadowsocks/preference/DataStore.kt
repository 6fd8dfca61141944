/*
 * Stand-in for com.github.shadowsocks.preference.DataStore of the shadowsocks-android core library
 * (not served by Maven Central): the settings this app reads and writes, and privateStore, a
 * persistent string store in the SharedPreferences of the application that Core.init got.
 */
package com.github.shadowsocks.preference

import android.content.Context
import com.github.shadowsocks.Core
import java.net.InetSocketAddress

object DataStore {
    val privateStore = KeyValueStore("shadowsocks_private")

    var profileId: Long
        get() = privateStore.getString("profileId")?.toLong() ?: 0
        set(value) = privateStore.putString("profileId", value.toString())

    /** "vpn" (the whole device through the tunnel) unless set otherwise. */
    val serviceMode: String get() = privateStore.getString("serviceMode") ?: "vpn"

    /** The local SOCKS5 proxy of the proxy-only modes. */
    val proxyAddress: InetSocketAddress get() = InetSocketAddress("127.0.0.1", 1080)

    /** Global mode: every app goes through the tunnel. */
    var isGlobalModel: Boolean
        get() = privateStore.getString("globalModel") == "true"
        set(value) = privateStore.putString("globalModel", value.toString())

    /** Per-app mode: only the chosen apps go through the tunnel. */
    var proxyApps: Boolean
        get() = privateStore.getString("proxyApps") == "true"
        set(value) = privateStore.putString("proxyApps", value.toString())
}

/** String values kept in the SharedPreferences file [name] of Core.app. */
class KeyValueStore(private val name: String) {
    private val prefs get() = Core.app.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getString(key: String): String? = prefs.getString(key, null)

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
}
