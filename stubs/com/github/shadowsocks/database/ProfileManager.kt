/*
 * Stand-in for com.github.shadowsocks.database.ProfileManager of the shadowsocks-android core
 * library (not served by Maven Central). Profiles are kept across restarts as JSON in DataStore's
 * private store, one key per id; ids count up from 1.
 */
package com.github.shadowsocks.database

import com.github.shadowsocks.preference.DataStore
import com.google.gson.Gson

object ProfileManager {
    private const val LAST_ID = "profile.lastId"

    internal fun key(id: Long) = "profile.$id"

    fun getProfile(id: Long): Profile? =
        DataStore.privateStore.getString(key(id))?.let { Gson().fromJson(it, Profile::class.java) }

    fun createProfile(): Profile {
        val profile = Profile()
        profile.id = (DataStore.privateStore.getString(LAST_ID)?.toLong() ?: 0) + 1
        DataStore.privateStore.putString(LAST_ID, profile.id.toString())
        profile.serialize()
        return profile
    }
}
