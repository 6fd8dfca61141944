/*
 * Stand-in for com.github.shadowsocks.database.Profile of the shadowsocks-android core library (not
 * served by Maven Central): a server profile with the fields this app writes and reads. It is kept
 * as JSON in DataStore's private store (see ProfileManager).
 */
package com.github.shadowsocks.database

import com.github.shadowsocks.preference.DataStore
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.InstanceCreator

class Profile {
    var id: Long = 0
    var name: String? = ""
    var host: String = ""
    var remotePort: Int = 8388
    var password: String = ""
    var method: String = "aes-256-cfb"
    var route: String = "all"
    var remoteDns: String = ""
    var proxyApps: Boolean = false
    var udpdns: Boolean = false
    var ipv6: Boolean = false
    var individual: String = ""
    var plugin: String? = null
    var tx: Long = 0
    var rx: Long = 0
    var userOrder: Long = 0

    /** Stores this profile, under its id, through DataStore. */
    fun serialize() {
        DataStore.privateStore.putString(ProfileManager.key(id), Gson().toJson(this))
    }

    /** Reads this profile's stored fields back from DataStore into this object. */
    fun deserialize() {
        val json = DataStore.privateStore.getString(ProfileManager.key(id)) ?: return
        GsonBuilder().registerTypeAdapter(Profile::class.java, InstanceCreator<Profile> { this }).create()
            .fromJson(json, Profile::class.java)
    }
}
